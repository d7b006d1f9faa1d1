/*
 * Holds the two integer columns app_num and items_num of a Room query result row, matched to the
 * fields by their ColumnInfo names.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.columnsubset;

import androidx.room.ColumnInfo;

/**
 * Result of RApplicationDao.countCheckInAdminApplications.
 */
public class AdminAppNumTuple {
    @ColumnInfo(name = "app_num")
    public int appNum;

    @ColumnInfo(name = "items_num")
    public int itemsNum;
}
