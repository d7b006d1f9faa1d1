package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;

/**
 * Base of the DAOs whose rows a sync marks in synced_model: rows the sync with a given id did not
 * mark are swept with deleteByAbsentFromSync.
 */
public abstract class BaseAbsDao implements IRemovable {

    public abstract void deleteByAbsentFromSync(long sync_id);

    @Override
    public abstract void removeAllData();
}
