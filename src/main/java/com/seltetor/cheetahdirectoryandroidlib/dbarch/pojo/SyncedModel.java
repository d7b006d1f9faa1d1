/*
 * Records which rows each sync run delivered. from turns every ISyncable row into a marker keyed
 * by the sync id plus the row's model name and four ids. The primary key spans all six fields, so
 * the same row listed twice in one run gives one key, while the same row in a later run gets a new
 * key under the new sync_id.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.ISyncable;
import java.util.ArrayList;
import java.util.List;

/**
 * Marks one row as delivered by the sync with id sync_id (table synced_model). The deleteByAbsentFromSync
 * sweeps keep only rows marked by the current sync.
 */
@Entity(tableName = "synced_model", primaryKeys = {"sync_id", "modelName", "model_id", "group_id", "contact_id", "second_id"})
public class SyncedModel {
    private long sync_id;
    private String modelName;
    private long model_id;
    private long group_id;
    private long contact_id;
    // Every field is in the key, so whatever a model's getSyncSecondId returns is stored here,
    // even for models that have no second id of their own.
    private long second_id;

    public long getSync_id() {
        return sync_id;
    }

    public void setSync_id(long sync_id) {
        this.sync_id = sync_id;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public long getModel_id() {
        return model_id;
    }

    public void setModel_id(long model_id) {
        this.model_id = model_id;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getContact_id() {
        return contact_id;
    }

    public void setContact_id(long contact_id) {
        this.contact_id = contact_id;
    }

    public long getSecond_id() {
        return second_id;
    }

    public void setSecond_id(long second_id) {
        this.second_id = second_id;
    }

    /**
     * One marker per row, keyed as that row's sweep SQL expects. A null list gives an empty one.
     */
    public static List<SyncedModel> from(long syncId, List<? extends ISyncable> rows) {
        // Sizes the list to the input so adding markers never regrows it; a null input gets
        // capacity 0 and is returned empty on the next line.
        List<SyncedModel> result = new ArrayList<>(rows == null ? 0 : rows.size());
        if (rows == null) return result;
        // Each marker copies the row's sync getters field by field. For example, a Relationship
        // with id 5, contact 7, group 2 and related contact 9 gives modelName relationship,
        // model_id 5, group_id 2, contact_id 7 and second_id 9.
        for (ISyncable row : rows) {
            SyncedModel m = new SyncedModel();
            m.sync_id = syncId;
            m.modelName = row.getSyncModelName();
            m.model_id = row.getSyncModelId();
            m.group_id = row.getSyncGroupId();
            m.contact_id = row.getSyncContactId();
            m.second_id = row.getSyncSecondId();
            result.add(m);
        }
        return result;
    }
}
