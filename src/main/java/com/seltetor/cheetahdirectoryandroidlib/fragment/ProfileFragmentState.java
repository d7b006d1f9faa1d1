/*
 * Extends FragmentState with package-private name, group id, extra string and GroupContactLoader
 * fields.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import data.GroupContactLoader;
import state.FragmentState;

class ProfileFragmentState extends FragmentState {
    String name;
    Long groupId;
    String extra;
    GroupContactLoader editor;
}
