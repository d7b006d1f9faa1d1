package com.seltetor.cheetahdirectoryandroidlib.dbarch.utils;

/**
 * One row of ComplexContactDao.getContactsStats: a letter and how many list rows it has (its
 * header included). position is filled by the list screen.
 */
public class ContactsStats {
    public String letter;
    public int rowcount;
    public int position;
}
