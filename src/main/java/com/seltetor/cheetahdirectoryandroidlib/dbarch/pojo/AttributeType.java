/*
 * Room entity for the attributetype table, keyed by attributeTypeId alone. It describes one kind
 * of attribute through its name, type, subtype, category and allowed values, and may be tied to a
 * group. The class only holds values: it has no logic beyond getters and setters.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

import java.io.Serializable;

/**
 * A kind of contact attribute a group defines, e.g. category 'email', name 'work' (table attributetype).
 */
@Entity(tableName = "attributetype", primaryKeys = {"attributeTypeId"})
public class AttributeType implements Serializable {
    // Stays -1 until setAttributeTypeId is called, and is the sole key column.
    private long attributeTypeId = -1;
    // Boxed Long, so a type can have no group.
    private Long groupId;
    private String name;
    private String type;
    private String subtype;
    // Stored as one string; it is not split or checked here.
    private String allowedValues;
    private String category;

    public long getAttributeTypeId() {
        return attributeTypeId;
    }

    public void setAttributeTypeId(long attributeTypeId) {
        this.attributeTypeId = attributeTypeId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getAllowedValues() {
        return allowedValues;
    }

    public void setAllowedValues(String allowedValues) {
        this.allowedValues = allowedValues;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
