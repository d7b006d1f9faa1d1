package com.seltetor.cheetahdirectoryandroidlib.dbarch.utils;

/**
 * One row of a calendar stats query: a day (main_date) and how many list rows it has, its header
 * row included. position and header_index are filled by the list screen.
 */
public class CalendarStats {
    public String main_date;
    public int rowcount;
    public int position;
    public int header_index;
}
