package model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;

/**
 * Opens a contact's social network account. The stored value may be a profile URL or a handle;
 * the URL part (Attribute.splitPrefix) is dropped and the handle put into the network's address.
 * startActivity throws ActivityNotFoundException when nothing can open it.
 */
public final class SocialIntents {

    private SocialIntents() {
    }

    private static String handle(String value) {
        return value == null ? "" : value.trim().replaceAll(Attribute.splitPrefix, "");
    }

    private static void view(String uri, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void openFacebook(String value, Activity activity) {
        view("https://www.facebook.com/" + Uri.encode(handle(value)), activity);
    }

    public static void openTwitter(String value, Activity activity) {
        view("https://twitter.com/" + Uri.encode(handle(value)), activity);
    }

    public static void openLinkedIn(String value, Activity activity) {
        view("https://www.linkedin.com/in/" + Uri.encode(handle(value)), activity);
    }

    public static void openSkype(String value, Activity activity) {
        view("skype:" + handle(value) + "?call", activity);
    }

    public static void openYahoo(String value, Activity activity) {
        view("ymsgr:sendIM?" + handle(value), activity);
    }
}
