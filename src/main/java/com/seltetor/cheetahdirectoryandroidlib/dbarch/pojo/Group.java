/*
 * Maps one row of the groups table: a directory group, its place in the hierarchy through
 * parentGroupId and topLevelGroupId, and display data such as photo, homepage and menu items.
 * Boxed columns let any value be absent, and isGroupOn turns the nullable switch into a plain
 * boolean. The nested WithMCount reuses every Group column through inheritance and adds a member
 * count for queries that compute one.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import java.io.Serializable;

/**
 * A group of the directory (table groups). A group whose topLevelGroupId is null or its own id is a top
 * group. isGroupOn null counts as on.
 */
@Entity(tableName = "groups", primaryKeys = {"groupId"})
public class Group implements Serializable {
    // Boxed primary key that Room does not generate, so the server's id must be set before insert.
    private Long groupId;
    private String extGroupId;
    private String name;
    private String description;
    private String type;
    // parentGroupId points at the direct parent and topLevelGroupId at the root of the tree;
    // either may be null.
    private Long parentGroupId;
    private Long topLevelGroupId;
    private Long photoId;
    private String organizationId;
    private String homepage;
    private String status;
    private String menuItems;
    private Long priority;
    private Boolean groupOn;
    private Boolean deleted;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getExtGroupId() {
        return extGroupId;
    }

    public void setExtGroupId(String extGroupId) {
        this.extGroupId = extGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(Long parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public Long getTopLevelGroupId() {
        return topLevelGroupId;
    }

    public void setTopLevelGroupId(Long topLevelGroupId) {
        this.topLevelGroupId = topLevelGroupId;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(String menuItems) {
        this.menuItems = menuItems;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    // Raw column value, possibly null; code deciding whether the group is on should call
    // isGroupOn.
    public Boolean getGroupOn() {
        return groupOn;
    }

    public void setGroupOn(Boolean groupOn) {
        this.groupOn = groupOn;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Whether the group is switched on; a null column counts as on.
     */
    public boolean isGroupOn() {
        // Examples: null gives true, TRUE gives true, FALSE gives false.
        return groupOn == null || groupOn;
    }

    /**
     * A group with the count of its members that have a contact (column mcount).
     */
    public static class WithMCount extends Group {
        /**
         * Set only when the query selects a column named mcount; otherwise it keeps the default 0.
         */
        private int mcount;

        public int getMcount() {
            return mcount;
        }

        public void setMcount(int mcount) {
            this.mcount = mcount;
        }
    }
}
