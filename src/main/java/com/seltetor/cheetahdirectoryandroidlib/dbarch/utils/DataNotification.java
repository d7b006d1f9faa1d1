package com.seltetor.cheetahdirectoryandroidlib.dbarch.utils;

import com.google.gson.JsonElement;

/**
 * A data push (read by Gson): per-group volunteer statuses, home pages, menu items and priorities.
 */
public class DataNotification {
    public JsonElement volunteer_status;
    public JsonElement homepage;
    public JsonElement menu_items;
    public JsonElement priority;

    @Override
    public String toString() {
        return "DataNotification{volunteer_status=" + volunteer_status + ", homepage=" + homepage
                + ", menu_items=" + menu_items + ", priority=" + priority + "}";
    }
}
