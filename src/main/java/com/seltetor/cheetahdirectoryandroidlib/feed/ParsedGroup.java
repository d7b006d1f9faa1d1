/*
 * Records each GroupDataListener call as a Runnable in arrival order, then replays the calls later
 * to a real listener, so a parse can finish before anything is written. onGroup also keeps the
 * group so getGroup() can return it. The lists passed in are held by reference, so a replay hands
 * over the same list objects.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AccessType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMemberAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionGroup;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionMapping;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RelationshipType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.StatusType;

import listeners.GroupDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a changes reply with everything GroupFeedParser reported for it. replayTo hands the
 * same calls, in the same order, to another listener (e.g. a GroupStore that writes them).
 */
public class ParsedGroup implements GroupDataListener {

    /**
     * Grows with every callback and is never cleared, so replayTo can be called more than once,
     * and each call repeats the whole sequence.
     */
    private final List<Runnable> calls = new ArrayList<>();
    /**
     * Last group reported; null until onGroup is called.
     */
    private Group group;

    public Group getGroup() {
        return group;
    }

    /**
     * Each recorded lambda reads the listener field when it runs, not when it was recorded. This
     * method therefore sets the field before the loop and clears it after, so the calls go only to
     * the listener given here.
     */
    public void replayTo(GroupDataListener listener) {
        this.listener = listener;
        for (Runnable call : calls) {
            call.run();
        }
        this.listener = null;
    }

    /**
     * Non-null only while replayTo is running.
     */
    private GroupDataListener listener;

    @Override
    public void onGroup(Group group) {
        this.group = group;
        // Captures the group parameter, not the field, so a later onGroup does not change what an
        // earlier recorded call replays.
        calls.add(() -> listener.onGroup(group));
    }

    @Override
    public void onAttributes(Long groupId, List<Attribute> attributes) {
        // The same pattern holds for every callback below: arguments are captured at record time,
        // and the listener is looked up at replay.
        calls.add(() -> listener.onAttributes(groupId, attributes));
    }

    @Override
    public void onPhotos(Long groupId, List<Photo> photos) {
        calls.add(() -> listener.onPhotos(groupId, photos));
    }

    @Override
    public void onAttributeTypes(Long groupId, List<AttributeType> attributeTypes) {
        calls.add(() -> listener.onAttributeTypes(groupId, attributeTypes));
    }

    @Override
    public void onAccessTypes(Long groupId, List<AccessType> accessTypes) {
        calls.add(() -> listener.onAccessTypes(groupId, accessTypes));
    }

    @Override
    public void onPositionTypes(Long groupId, List<PositionType> positionTypes) {
        calls.add(() -> listener.onPositionTypes(groupId, positionTypes));
    }

    @Override
    public void onPositionGroups(Long groupId, List<PositionGroup> positionGroups) {
        calls.add(() -> listener.onPositionGroups(groupId, positionGroups));
    }

    @Override
    public void onPositionMappings(Long groupId, List<PositionMapping> positionMappings) {
        calls.add(() -> listener.onPositionMappings(groupId, positionMappings));
    }

    @Override
    public void onRelationshipTypes(Long groupId, List<RelationshipType> relationshipTypes) {
        calls.add(() -> listener.onRelationshipTypes(groupId, relationshipTypes));
    }

    @Override
    public void onStatusTypes(Long groupId, List<StatusType> statusTypes) {
        calls.add(() -> listener.onStatusTypes(groupId, statusTypes));
    }

    @Override
    public void onApplications(Long groupId, List<RApplication> applications) {
        calls.add(() -> listener.onApplications(groupId, applications));
    }

    @Override
    public void onGroupMembers(Long groupId, List<GroupMemberAndProps> members) {
        calls.add(() -> listener.onGroupMembers(groupId, members));
    }
}
