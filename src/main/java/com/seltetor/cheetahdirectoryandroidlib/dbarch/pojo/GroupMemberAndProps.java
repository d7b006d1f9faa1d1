package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A group membership with the attribute groups and relationships the group feed lists under it.
 * Not a table: GroupMemberDao.insertWithProps stores the three parts.
 */
public class GroupMemberAndProps {
    public GroupMember member;
    public List<AttributeGroup> attrGroups = new ArrayList<>();
    public List<Relationship> relationships = new ArrayList<>();

    public GroupMemberAndProps() {
    }

    public GroupMemberAndProps(GroupMember member) {
        this.member = member;
    }
}
