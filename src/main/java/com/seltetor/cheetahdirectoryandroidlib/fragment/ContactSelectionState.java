package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Contact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;

import java.util.List;

import state.FragmentState;

import data.AttributeHolder;
import data.ContactGroupFilter;

import attribute.ContactAttribute;

/**
 * Contact selection state. The fields are package-private so fragments in this package read and
 * write them directly.
 */
class ContactSelectionState extends FragmentState {
    Contact contact;
    Bitmap photo;

    List<ContactAttribute> contactGroups;
    List<Group> availableGroups;
    List<Group> memberGroups;

    ContactGroupFilter groupFilter;
	Integer position;
    boolean selected;

    AttributeHolder attributeHolder;
    AlertDialog dialog;
}
