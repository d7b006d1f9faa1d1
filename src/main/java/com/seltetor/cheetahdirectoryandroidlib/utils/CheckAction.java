/*
 * Actions for a check-in request, each with the string from getValue. fromCheckInItem picks
 * CheckOut for a checked-in item and CheckIn otherwise, and never returns Auto.
 */
package com.seltetor.cheetahdirectoryandroidlib.utils;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem;

public enum CheckAction {
    CheckIn("checkin"),
    CheckOut("checkout"),
    Auto("auto");

    private String value;

    CheckAction(String value) {
        this.value = value;
    }

    public static CheckAction fromCheckInItem(CheckInItem item){
        if (item.is_checked_in()){
            return CheckOut;
        }
        return CheckIn;
    }

    public String getValue() {
        return value;
    }


}
