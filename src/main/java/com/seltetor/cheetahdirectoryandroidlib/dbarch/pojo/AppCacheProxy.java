/*
 * Plain Room entity that only carries one app_cache row through getters and setters; it holds no
 * logic and never touches the database itself.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * Cache state of one application's sub-item page (table app_cache).
 */
@Entity(tableName = "app_cache")
public class AppCacheProxy {
    private long _id;
    private long applicationId;
    private String subItemUrl;
    /**
     * Boxed, so a row may hold null here; a caller that unboxes the result of isNeed_update() into
     * a boolean gets a NullPointerException on null.
     */
    private Boolean need_update;
    /**
     * Held as text; nothing in this class parses or checks its format.
     */
    private String cache_time;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public String getSubItemUrl() {
        return subItemUrl;
    }

    public void setSubItemUrl(String subItemUrl) {
        this.subItemUrl = subItemUrl;
    }

    public Boolean isNeed_update() {
        return need_update;
    }

    public void setNeed_update(Boolean need_update) {
        this.need_update = need_update;
    }

    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

}
