/*
 * Click kinds on an action or a list item, each giving a short string through getValue, such as
 * "a_click".
 */
package com.seltetor.cheetahdirectoryandroidlib.utils;

public enum ClickAction {

    ACTION_CLICK("a_click"),
    ACTION_LONG_CLICK("a_l_click"),
    LIST_LONG_CLICK("list_l_click"),
    LIST_CLICK("list_click"),
    ;

    private String value;

    ClickAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
