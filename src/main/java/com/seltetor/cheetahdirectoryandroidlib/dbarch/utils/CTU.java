package com.seltetor.cheetahdirectoryandroidlib.dbarch.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats for the stored date strings. A new instance per user, since SimpleDateFormat is not
 * thread safe.
 */
public class CTU {
    /** "yyyy-MM-dd HH:mm:ss" read and written as UTC. */
    public final SimpleDateFormat yyyy_MM_dd__HHmmss__UTC;
    /** "yyyy-MM-dd HH:mm:ss" in the device zone. */
    public final SimpleDateFormat yyyy_MM_dd__HHmmss__NoTZ;
    /** e.g. "March 05, 2021 02:30 PM" in the device zone. */
    public final DateFormat fullMonthFormatter;

    public CTU() {
        yyyy_MM_dd__HHmmss__UTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        yyyy_MM_dd__HHmmss__UTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        yyyy_MM_dd__HHmmss__NoTZ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        fullMonthFormatter = new SimpleDateFormat("MMMM dd, yyyy hh:mm a", Locale.US);
    }
}
