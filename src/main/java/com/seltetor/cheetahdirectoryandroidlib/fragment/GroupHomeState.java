package com.seltetor.cheetahdirectoryandroidlib.fragment;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;

import java.util.List;

import state.FragmentState;
import state.FragmentState2;

/**
 * Retained state of the group home and group listing screens: the listed groups and the parent
 * group they belong to.
 */
public class GroupHomeState extends FragmentState {
    List<Group> groups;
    Group currentGroup;

    /** Retained list state of the check-in lists (app.checkin.SelfCheckInFragment / SelfCheckinFragment). */
    public static class StateWrapper extends FragmentState2 {
    }
}
