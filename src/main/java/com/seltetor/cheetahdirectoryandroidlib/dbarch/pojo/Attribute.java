/*
 * Room entity for the attribute table, keyed by attributeId alone. It ties one attribute to its
 * contact, an optional group and its attribute type. It also holds a validated flag, a
 * modified-date string and ten value slots. The slots can be reached through named getters and
 * setters, or by a 1-based index through setValue and getValue; both routes read and write the
 * same fields. Being Serializable, an instance can go through Java serialization whole.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import java.io.Serializable;

/**
 * A contact attribute (table attribute): an e-mail, phone, social handle ... of a given attribute type,
 * with up to ten values; value1 is the main one.
 */
@Entity(tableName = "attribute", primaryKeys = {"attributeId"})
public class Attribute implements Serializable {
    /**
     * Leading part of a social value that is not the handle itself (a profile URL's scheme, host and
     * path, or an "@"), for replaceAll.
     */
    public static String splitPrefix = "^(?:https?://)?(?:[^/]*/)*@?";

    // Stays -1 until setAttributeId is called. Because this is the only primary-key column, any
    // two instances that were never given an id share the key value -1.
    private long attributeId = -1;
    private long contactId;
    // Boxed Long, so the group can be null. contactId and attributeTypeId are primitives and
    // default to 0 instead.
    private Long groupId;
    private long attributeTypeId;
    // Kept as the raw string; nothing in this class parses or formats it.
    private String vms_modified_date;
    // Three states: null means the flag was never set, which is not the same as false.
    private Boolean validated;
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String value5;
    private String value6;
    private String value7;
    private String value8;
    private String value9;
    private String value10;

    public long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(long attributeId) {
        this.attributeId = attributeId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public long getAttributeTypeId() {
        return attributeTypeId;
    }

    public void setAttributeTypeId(long attributeTypeId) {
        this.attributeTypeId = attributeTypeId;
    }

    public String getVms_modified_date() {
        return vms_modified_date;
    }

    public void setVms_modified_date(String vms_modified_date) {
        this.vms_modified_date = vms_modified_date;
    }

    public Boolean getValidated() {
        return validated;
    }

    public void setValidated(Boolean validated) {
        this.validated = validated;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public String getValue5() {
        return value5;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    public String getValue6() {
        return value6;
    }

    public void setValue6(String value6) {
        this.value6 = value6;
    }

    public String getValue7() {
        return value7;
    }

    public void setValue7(String value7) {
        this.value7 = value7;
    }

    public String getValue8() {
        return value8;
    }

    public void setValue8(String value8) {
        this.value8 = value8;
    }

    public String getValue9() {
        return value9;
    }

    public void setValue9(String value9) {
        this.value9 = value9;
    }

    public String getValue10() {
        return value10;
    }

    public void setValue10(String value10) {
        this.value10 = value10;
    }

    /**
     * Sets value1 to value10 by index; other indexes are ignored.
     */
    public void setValue(int index, String value) {
        // Indexes are 1-based and match the field names; for example setValue(3, "x") writes
        // value3. Index 0, a negative index or 11 reaches default and changes nothing, without
        // throwing.
        switch (index) {
            case 1: value1 = value; break;
            case 2: value2 = value; break;
            case 3: value3 = value; break;
            case 4: value4 = value; break;
            case 5: value5 = value; break;
            case 6: value6 = value; break;
            case 7: value7 = value; break;
            case 8: value8 = value; break;
            case 9: value9 = value; break;
            case 10: value10 = value; break;
            default: break;
        }
    }

    // Mirrors setValue. An out-of-range index returns null, which the caller cannot tell apart
    // from an empty slot: getValue(0) and getValue(4) with value4 unset both give null.
    public String getValue(int index) {
        switch (index) {
            case 1: return value1;
            case 2: return value2;
            case 3: return value3;
            case 4: return value4;
            case 5: return value5;
            case 6: return value6;
            case 7: return value7;
            case 8: return value8;
            case 9: return value9;
            case 10: return value10;
            default: return null;
        }
    }

    /**
     * The main value (value1).
     */
    public String getValue() {
        // Same field as getValue(1) and getValue1().
        return value1;
    }
}
