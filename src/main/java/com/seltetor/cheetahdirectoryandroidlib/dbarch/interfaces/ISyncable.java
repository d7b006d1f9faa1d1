package com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces;

/**
 * A row that a sync records in synced_model, so that deleteByAbsentFromSync keeps it. The ids are
 * the ones the sweep SQL of its table joins on.
 */
public interface ISyncable {
    String getSyncModelName();

    long getSyncModelId();

    long getSyncGroupId();

    long getSyncContactId();

    long getSyncSecondId();
}
