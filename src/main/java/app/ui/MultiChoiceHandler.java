/*
 * Describes a multi-choice selection: current and initial checked-item arrays, per-index toggling,
 * item and selection counts, building an AlertDialog, applying a ComplexAttribute, and a request
 * code.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;

public interface MultiChoiceHandler {
    boolean[] getCheckedItems();
    boolean[] getInitialCheckedItems();
    void setCheckedItems(boolean[] checkedItems);
    void setInitialCheckedItems(boolean[] checkedItems);
    void applyAttribute(ComplexAttribute targetAttr, String targetName, int paramInt);
    void buildDialog(AlertDialog.Builder builder);
    long getItemCount();
    long getSelectionCount();
    void setItemChecked(int param, boolean checked);
    long getRequestCode();
}
