package com.seltetor.cheetahdirectoryandroidlib.dbarch.utils;

import java.util.Map;

/**
 * A deep-link push (read by Gson): what to show and which feature of which group to open.
 */
public class DeepLinkNotification {
    public String title;
    public String msg;
    public String tag;
    public String feature;
    public String groupId;
    public Map<String, String> params;

    public String getTag() {
        return tag;
    }
}
