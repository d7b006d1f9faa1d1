/*
 * A plain field holder with no logic: it adds saved list items, groups, the user's first and last
 * name and several screen flags to ActivityModel.
 */
package states;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;

import java.util.List;

import model.ActivityModel;

/**
 * Retained state of NavigationActivity.
 */
public class NavigationState extends ActivityModel {
    public List<Object> savedItems;
    public List<Group> groups;
    public boolean commentsOpen;
    public boolean rateDialogVisible;
    public String firstName;
    public String lastName;
    public boolean resumed;
    public boolean infoDialogShown;
}
