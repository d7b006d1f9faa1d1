/*
 * Works as a push handler: the caller feeds it element starts and ends, and it keeps one open
 * member in current plus one open attrgroup. It fills their fields from each closing tag's trimmed
 * text. startElement and endElement return whether the element belonged to a member, so a caller
 * can route tags elsewhere while isActive() is false. A finished member either goes into the
 * members list or, when a callback was given, to the callback as changed or deleted.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeGroup;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMember;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMemberAndProps;

import callbacks.AttributeCallback;
import listeners.GroupDataListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Parses group member elements (tag names arrive lower-cased):
 * &lt;groupmember&gt;&lt;groupmemberid/&gt;&lt;groupid/&gt;&lt;contactid/&gt;&lt;extuserid/&gt;&lt;canuploadphoto/&gt;
 * &lt;canuploadfile/&gt;&lt;accesstypeid/&gt;&lt;statustypeid/&gt;&lt;expirationdate/&gt; (epoch ms)
 * &lt;attrgroups&gt;&lt;attrgroup&gt;&lt;attributegroupid/&gt;&lt;attributeid/&gt;&lt;private/&gt;&lt;/attrgroup&gt;&lt;/attrgroups&gt;&lt;/groupmember&gt;.
 * Inside a group feed's &lt;groupmembers&gt; the members are collected for getGroupMembers(), with the
 * feed's group id as default. In a changes reply each finished &lt;groupmember&gt; is reported to the
 * callback as changed, each &lt;deletedgroupmember&gt; (same fields) as deleted.
 */
class GroupMembersParser {

    /**
     * Default group id copied into each new member; a groupid tag parsed later overwrites it.
     */
    private final Long groupId;
    private final AttributeCallback callback;
    /**
     * Returned as is by getGroupMembers(), so callers see the live list; it stays empty when a
     * callback is set.
     */
    private final List<GroupMemberAndProps> members = new LinkedList<>();
    private GroupMemberAndProps current = null;
    private AttributeGroup attrGroup = null;
    /**
     * Set at each member start and read at its end; one flag is enough because members do not
     * nest.
     */
    private boolean deleted = false;

    GroupMembersParser(Long groupId, GroupDataListener listener) {
        this.groupId = groupId;
        this.callback = null;
    }

    GroupMembersParser() {
        this(null, null);
    }

    GroupMembersParser(AttributeCallback callback) {
        this.groupId = null;
        this.callback = callback;
    }

    boolean isActive() {
        return current != null;
    }

    List<GroupMemberAndProps> getGroupMembers() {
        return members;
    }

    boolean startElement(String name) {
        if (name.equals("groupmember") || name.equals("deletedgroupmember")) {
            deleted = name.equals("deletedgroupmember");
            current = new GroupMemberAndProps();
            current.member = new GroupMember();
            current.attrGroups = new ArrayList<>();
            current.relationships = new ArrayList<>();
            if (groupId != null) current.member.setGroupId(groupId);
            return true;
        }
        // An attrgroup copies the member's groupId and contactId when it starts. It only gets them
        // if those tags closed before it; otherwise it keeps whatever the member held at that
        // point.
        if (current != null && name.equals("attrgroup")) {
            attrGroup = new AttributeGroup();
            attrGroup.setGroupId(current.member.getGroupId());
            attrGroup.setContactId(current.member.getContactId());
            return true;
        }
        // Any other tag counts as handled while a member is open, unknown ones included.
        return current != null;
    }

    boolean endElement(String name, StringBuilder text) {
        // Outside a member nothing is consumed, and false lets the caller handle the tag.
        if (current == null) return false;
        String value = text.toString().trim();
        if (name.equals("groupmember") || name.equals("deletedgroupmember")) {
            if (callback == null) {
                members.add(current);
            } else if (deleted) {
                callback.onGroupMemberDeleted(current);
            } else {
                callback.onGroupMemberChanged(current);
            }
            current = null;
            return true;
        }
        if (name.equals("attrgroup")) {
            current.attrGroups.add(attrGroup);
            attrGroup = null;
            return true;
        }
        // Empty text keeps the field's current value; e.g. an empty <groupid/> leaves the default
        // group id in place.
        if (value.length() == 0) return true;
        try {
            // While an attrgroup is open, every tag is taken as one of its fields; unknown ones
            // are ignored without a log line.
            if (attrGroup != null) {
                if (name.equals("attributegroupid")) attrGroup.setAttributeGroupId(Long.parseLong(value));
                else if (name.equals("attributeid")) attrGroup.setAttributeId(Long.parseLong(value));
                else if (name.equals("private")) attrGroup.setPrivate(parseFlag(value));
                return true;
            }
            GroupMember member = current.member;
            switch (name) {
                case "groupmemberid": member.setGroupMemberId(Long.parseLong(value)); break;
                case "groupid": member.setGroupId(Long.parseLong(value)); break;
                case "contactid": member.setContactId(Long.parseLong(value)); break;
                case "extuserid": member.setExtUserId(value); break;
                case "canuploadphoto": member.setCanUploadPhoto(parseFlag(value)); break;
                case "canuploadfile": member.setCanUploadFile(parseFlag(value)); break;
                case "accesstypeid": member.setAccessTypeId(Long.parseLong(value)); break;
                case "statustypeid": member.setStatusTypeId(Long.parseLong(value)); break;
                case "expirationdate": member.setExpirationDate(Long.parseLong(value)); break;
                default: Log.d("GroupMembersParser", "Cannot recognize group member xml tag name [" + name + "]");
            }
        } catch (NumberFormatException e) {
            // A non-numeric value is logged and that field keeps its previous value; parsing of
            // the member goes on.
            Log.e("GroupMembersParser", "Bad value [" + value + "] for " + name, e);
        }
        return true;
    }

    /**
     * True for 1, for yes in any case, or for true in any case; anything else, such as 0, no or 2,
     * gives false.
     */
    private static Boolean parseFlag(String value) {
        return "1".equals(value) || "yes".equalsIgnoreCase(value) || Boolean.parseBoolean(value);
    }
}
