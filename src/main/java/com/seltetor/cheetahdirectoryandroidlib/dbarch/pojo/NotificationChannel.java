package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

/**
 * A push notification channel of a group, as the server lists it (not stored).
 */
public class NotificationChannel {
    private String name;
    private long gid = -1;
    private boolean removed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

}
