package request;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;

import java.util.List;

/**
 * Decides whether a download of an application's items equals what is stored.
 */
public interface ContactsXmlHandler {
    boolean isSame(List<AppSubItem> downloaded, List<AppSubItem> stored);
}
