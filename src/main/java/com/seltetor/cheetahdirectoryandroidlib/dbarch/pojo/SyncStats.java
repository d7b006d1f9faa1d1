/*
 * Holds the counters of one sync run as a Room row keyed by startStamp alone, so two runs with the
 * same start stamp cannot both be stored. Callers set every value; nothing here computes them.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * Counters of one directory sync run (table sync_stats).
 */
@Entity(tableName = "sync_stats", primaryKeys = {"startStamp"})
public class SyncStats {
    private long startStamp;
    private long endStamp;
    // A primitive boolean defaults to false, so a run that never set it reads as failed.
    private boolean success;
    // The three counters are plain longs that start at 0; they are set as totals, not incremented
    // here.
    private long items_new;
    private long items_modified;
    private long items_deleted;

    public long getStartStamp() {
        return startStamp;
    }

    public void setStartStamp(long startStamp) {
        this.startStamp = startStamp;
    }

    public long getEndStamp() {
        return endStamp;
    }

    public void setEndStamp(long endStamp) {
        this.endStamp = endStamp;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getItems_new() {
        return items_new;
    }

    public void setItems_new(long items_new) {
        this.items_new = items_new;
    }

    public long getItems_modified() {
        return items_modified;
    }

    public void setItems_modified(long items_modified) {
        this.items_modified = items_modified;
    }

    public long getItems_deleted() {
        return items_deleted;
    }

    public void setItems_deleted(long items_deleted) {
        this.items_deleted = items_deleted;
    }

}
