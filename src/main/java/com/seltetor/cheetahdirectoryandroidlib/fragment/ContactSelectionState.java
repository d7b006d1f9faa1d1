/*
 * Holds the state of a contact selection screen across configuration changes: the contact and its
 * photo, its group attributes, the available and member groups, list position, selection flag,
 * attribute objects and an open dialog. The fields are package-private, so code in this package
 * reads and writes them directly.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Contact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;

import java.util.List;

import state.FragmentState;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;

import helpers.AttributeSet;
import model.AttributeHolder;

class ContactSelectionState extends FragmentState {
    Contact contact;
    Bitmap photo;

    List<ComplexAttribute> contactGroups;
    List<Group> availableGroups;
    List<Group> memberGroups;

	Integer position;
    boolean selected;

    AttributeHolder attributeHolder;
    AttributeSet attributeSet;
    AlertDialog dialog;
}
