/*
 * Groups the state of one contact dialog into a single FragmentState: the AlertDialog, the
 * attribute list, the single-choice flag and selected index, the multiple-choice checked flags,
 * the contact, the listener and the search text. It has no behavior of its own.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import androidx.appcompat.app.AlertDialog;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact;
import com.seltetor.cheetahdirectoryandroidlib.utils.ClickAction;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import model.AttributeHolder;
import state.FragmentState;

import java.util.List;

class ContactDialog extends FragmentState {
   AlertDialog dialog;
   List<ComplexAttribute> contacts;
   int position = 0;
   boolean[] checkedItems = null;
   int selectedIndex;
   boolean singleChoice;
   ClickAction contactSource;
   boolean showAll;
   AttributeHolder listener;
   ComplexContact contact;
   String searchText = "";
}
