package com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces;

/**
 * A store whose rows can all be wiped, as AppDatabase.removeAllData() does on sign-out.
 */
public interface IRemovable {
    void removeAllData();
}
