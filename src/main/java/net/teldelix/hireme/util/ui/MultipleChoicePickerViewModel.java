/*
 * Holds the state of a multiple-choice field: the allowed values from a JsonField, the currently
 * checked subset and a binding listener. It asks its view to redraw on each change. showDialog
 * turns the raw values into display names, opens a MultipleChoiceDialogFragment and maps the
 * returned flags back to raw values through setChecked.
 */
package net.teldelix.hireme.util.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.databinding.InverseBindingListener;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.teldelix.hireme.data.JsonField;
import net.teldelix.hireme.util.FieldUtil;
import net.teldelix.hireme.util.ListUtil;
import net.teldelix.hireme.util.error.ErrorHandler;

public class MultipleChoicePickerViewModel {

    /**
     * Inverse-binding hook; when set, it is told only when the checked list really changes.
     */
    InverseBindingListener listener;
    MultipleChoicePickerView view;
    private List<String> all;
    private List<String> checked;
    private String fieldName;

    public MultipleChoicePickerViewModel(MultipleChoicePickerView view) {
        this.view = view;
    }


    public void setField(JsonField field) {
        // A null field is ignored, keeping the previous name and values.
        if (field != null) {
            this.fieldName = field.getName();
            this.all = field.getGetPossibleListElems();
            view.updateView();
        }
    }


    public void setChecked(List<String> checked) {
        // The comparison runs before the assignment. The view is redrawn even when nothing
        // changed, but the listener fires only on a difference.
        boolean changed = !ListUtil.INSTANCE.equalLists(this.checked, checked);
        this.checked = checked;
        view.updateView();
        if (changed && listener != null) {
            listener.onChange();
        }
    }

    public List<String> getChecked() {
        return checked;
    }

    public List<String> getAll() {
        return all;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void showDialog(final Context ctx, FragmentManager fm) {
        // Both lists must be set first; otherwise an exception is only logged and no dialog opens.
        if (all != null && checked != null) {
            MultipleChoiceDialogFragment myChoiceDialogFragment = new MultipleChoiceDialogFragment();
            Bundle args = new Bundle();

            // Three parallel arrays, indexed like all, hold the display names, the checked flags
            // and the raw values needed to turn the result back. For example, all=[a,b,c] with
            // checked=[c] gives flags [false,false,true], and a returned [true,false,true] becomes
            // [a,c].
            String[] names = new String[all.size()];
            final boolean[] isChecked = new boolean[names.length];
            final String[] cachedOrdering = new String[names.length];

            for (int i = 0; i < names.length; i++) {
                final String name = all.get(i);

                names[i] = FieldUtil.INSTANCE.getFieldResourceByName(ctx, name, fieldName);

                if (checked != null) {
                    isChecked[i] = checked.contains(name);
                }

                cachedOrdering[i] = name;
            }

            args.putStringArray("names", names);
            args.putBooleanArray("isChecked", isChecked);
            args.putString("title", FieldUtil.INSTANCE.getStringResourceByName(ctx, "field_" + fieldName));

            myChoiceDialogFragment.setArguments(args);
            myChoiceDialogFragment.setOnPickedListener(new MultipleChoiceDialogFragment.OnPickedListener() {
                public void onPicked(@NonNull boolean[] returnedGroups) {
                    List<String> name = new ArrayList<>();

                    // Stops at the shorter array, so extra or missing flags from the dialog cannot
                    // index past the cached values.
                    for (int i = 0; i < returnedGroups.length && i < cachedOrdering.length; ++i) {
                        if (returnedGroups[i]) {
                            name.add(cachedOrdering[i]);
                        }
                    }

                    MultipleChoicePickerViewModel.this.setChecked(name);
                    MultipleChoicePickerViewModel.this.view.updateView();
                }
            });
            // show can throw IllegalStateException, for example after the host has saved its
            // state; the exception is logged and the dialog is skipped.
            try {
                myChoiceDialogFragment.show(fm, "EmployeeGroupPickerDialogFragment");
            } catch (IllegalStateException exc) {
                ErrorHandler.logException(exc);
            }

        } else {
            ErrorHandler.logException(new NullPointerException("In the CheckBoxPicker.showDialog, all or checked was null: " +
                    " all == null: " + (all == null) + "    checked == null: " + (checked == null)));
        }
    }


    interface MultipleChoicePickerView {
        void updateView();
    }


}
