package model;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;

/**
 * One row of a group's privacy list: one of the user's attributes and whether it is hidden from
 * that group.
 */
public class ContactEntry {

    private final ComplexAttribute attribute;
    private final Long groupId;
    private final boolean hidden;

    public ContactEntry(ComplexAttribute attribute, Long groupId, boolean hidden) {
        this.attribute = attribute;
        this.groupId = groupId;
        this.hidden = hidden;
    }

    public ComplexAttribute getAttribute() {
        return attribute;
    }

    public Long getGroupId() {
        return groupId;
    }

    public boolean isHidden() {
        return hidden;
    }
}
