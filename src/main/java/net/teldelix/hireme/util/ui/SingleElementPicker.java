/*
 * Shows the chosen option's translated label and lets the user pick one raw option name from a
 * JsonField's list. The selection is kept as the raw name; the text view shows its resource string
 * from FieldUtil, or "not specified" for null. Real changes notify a data-binding
 * InverseBindingListener, which makes "selected" two-way bindable. The list dialog is a
 * DialogFragment that keeps its lists in arguments, and onRestoreInstanceState reattaches its
 * listener after recreation.
 */
package net.teldelix.hireme.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JsonField;
import net.teldelix.hireme.util.FieldUtil;
import net.teldelix.hireme.util.HelperUtil;

/**
 * View that allows users to select an option (single choice) from a list of options
 */
@InverseBindingMethods({
        // Two-way binding reads getSelected and listens on the "selectedAttrChanged" event, which
        // setSelectedListener wires to the listener field.
        @InverseBindingMethod(type = SingleElementPicker.class, attribute = "selected"),
})
public class SingleElementPicker extends EditableDialogTextView {
    private static final String TAG = "SingleElementPicker";
    private static final String DIALOG_TAG = "SingleElementPicker.Dialog";
    private static final String KEY_SELECTED = "selected";
    private static final String KEY_SUPER_SAVE_INSTANCE_STATE = "superSaveInstanceState";

    // Set only through the binding adapter; while it is null, changes are not reported.
    private InverseBindingListener listener;

    private JsonField jsonField;
    // Raw, untranslated option name; null means nothing is chosen.
    private String selected;

    public SingleElementPicker(Context context) {
        this(context, null);
    }

    public SingleElementPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleElementPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getDimension already returns pixels, so the size is applied in PX to avoid scaling it a
        // second time.
        getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.profile_text_size));

        // Shows the "not specified" label at start. selected is already null, so the listener is
        // not notified.
        setSelected(null);
    }

    @Override
    protected void showDialog() {
        // Labels are built parallel to the raw names, index for index, so a clicked position maps
        // straight back. For example, raw names [a, b] give labels [A', B'], and a click on
        // position 1 yields "b".
        List<String> translatedList = new ArrayList<>();
        List<String> realNameList = jsonField.getGetPossibleListElems();

        if (jsonField != null) {
            for (String name : realNameList) {
                translatedList.add(FieldUtil.INSTANCE.getFieldResourceByName(getContext(), name, getFieldName()));
            }
        }

        ElementPickerDialogFragment.newInstance(new SingleElementPickerDialogFinishedListener() {
            @Override
            public void onElementPicked(String selected) {
                SingleElementPicker.this.setSelected(selected);
            }
        }, translatedList, realNameList, jsonField.getName()).show(getFragmentManager(), DIALOG_TAG);
    }

    @Nullable
    private String getFieldName() {
        return jsonField == null ? null : jsonField.getName();
    }

    // The label is refreshed on every call, even when the value is unchanged. The listener fires
    // only when the stored value actually changes.
    public void setSelected(String newSelected) {
        if (newSelected == null) {
            getTextView().setText(R.string.not_specified);
        } else {
            getTextView().setText(FieldUtil.INSTANCE.getFieldResourceByName(getContext(), newSelected, getFieldName()));
        }

        if (!HelperUtil.Companion.equals(selected, newSelected)) {
            selected = newSelected;

            if (listener != null) {
                listener.onChange();
            }
        }
    }

    @Override
    public void setEditable(boolean nEditable) {
        super.setEditable(nEditable);
    }

    public String getSelected() {
        return selected;
    }

    public void setField(JsonField field) {
        jsonField = field;
        // Re-applies the current selection so the label is translated again using the new field's
        // name.
        setSelected(getSelected());
    }

    public JsonField getField() {
        return jsonField;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();

        // The parent's state is nested under its own key, and the selection is added only when it
        // is non-null. On restore, a missing key leaves the current selection as it is.
        state.putParcelable(KEY_SUPER_SAVE_INSTANCE_STATE, super.onSaveInstanceState());

        if (selected != null) {
            state.putString(KEY_SELECTED, selected);
        }

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            if (((Bundle) state).containsKey(KEY_SELECTED)) {
                setSelected(((Bundle) state).getString(KEY_SELECTED));
            }
            // Unwraps the parent's own state before handing it to super.
            state = ((Bundle) state).getParcelable(KEY_SUPER_SAVE_INSTANCE_STATE);
        }

        super.onRestoreInstanceState(state);

        // Set listener to the restored dialog
        Fragment frag = getFragmentManager().findFragmentByTag(DIALOG_TAG);
        // Listeners are not kept in fragment arguments, so a recreated dialog starts with a null
        // listener. This reconnects it to this view. The cast relies on DIALOG_TAG being used only
        // for ElementPickerDialogFragment.
        if (frag != null) {
            ((ElementPickerDialogFragment) frag).listener = new SingleElementPickerDialogFinishedListener() {
                @Override
                public void onElementPicked(String selected) {
                    SingleElementPicker.this.setSelected(selected);
                }
            };
        }
    }

    @BindingAdapter("selectedAttrChanged")
    public static void setSelectedListener(SingleElementPicker view, InverseBindingListener listener) {
        view.listener = listener;
    }

    public interface SingleElementPickerDialogFinishedListener {
        void onElementPicked(String selected);
    }

    // Lists and field name travel in the arguments Bundle, so they survive recreation; the
    // listener is a plain field and does not.
    public static class ElementPickerDialogFragment extends DialogFragment {
        /**
         * While it is null, taps on items are ignored.
         */
        private SingleElementPickerDialogFinishedListener listener = null;
        private static final String ARG_ALL_ITEMS = "allItems";
        private static final String ARG_ALL_NOT_TRANSLATED = "allNotTranslated";
        private static final String ARG_FIELD_NAME = "fieldName";
        /**
         * Read from this dialog's arguments, so each dialog keeps its own items and field name,
         * also when it is recreated.
         */
        private List<String> allItems;
        private List<String> allNotTranslated;
        private String fieldName;

        public static ElementPickerDialogFragment newInstance(SingleElementPickerDialogFinishedListener listener, List<String> all, List<String> allNotTransl, String fieldN) {
            ElementPickerDialogFragment d = new ElementPickerDialogFragment();

            d.setListener(listener);

            Bundle args = new Bundle();
            // The lists are copied into ArrayLists because Bundle stores string lists only as
            // ArrayList.
            args.putStringArrayList(ARG_ALL_ITEMS, new ArrayList<>(all));
            args.putStringArrayList(ARG_ALL_NOT_TRANSLATED, new ArrayList<>(allNotTransl));
            args.putString(ARG_FIELD_NAME, fieldN);
            d.setArguments(args);

            return d;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Read from the arguments on every creation, so a recreated dialog shows the same
            // items.
            allItems = args.getStringArrayList(ARG_ALL_ITEMS);
            allNotTranslated = args.getStringArrayList(ARG_ALL_NOT_TRANSLATED);
            fieldName = args.getString(ARG_FIELD_NAME);
            String[] items = allItems.toArray(new String[allItems.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The title resource is found by name as "field_" plus the field name; for example,
            // field "city" looks up "field_city".
            builder.setTitle(FieldUtil.INSTANCE.getStringResourceByName(getActivity(), "field_" + fieldName))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                // which indexes the displayed translated items, and the same index
                                // in the untranslated list gives the raw name passed back.
                                listener.onElementPicked(allNotTranslated.get(which));
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null);

            return builder.create();
        }

        public void setListener(SingleElementPickerDialogFinishedListener nListener) {
            listener = nListener;
        }
    }
}
