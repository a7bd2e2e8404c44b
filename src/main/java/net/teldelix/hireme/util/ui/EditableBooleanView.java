/*
 * An EditableView that shows a bold label next to a checkbox and exposes the checkbox state as a
 * two-way bindable checked attribute. Editability is mirrored onto the checkbox, which is enabled
 * and clickable only while the view is editable. Any change to the checkbox, whether from a tap,
 * setChecked or a state restore, signals the binding listener. The checked state is saved in, and
 * restored from, a Bundle that wraps the superclass state.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@InverseBindingMethods({
        @InverseBindingMethod(type = EditableBooleanView.class, attribute = "checked")
})
public class EditableBooleanView extends EditableView {
    private static final String TAG = "EditableBooleanView";
    private static final String KEY_SUPER_SAVE_INSTANCE_STATE = "superSaveInstanceState";
    private static final String KEY_BOOL = "bool";
    private final CheckBox checkBox;
    private final TextView textView;
    private InverseBindingListener boolListener;

    public EditableBooleanView(Context context) {
        this(context, null);
    }

    public EditableBooleanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableBooleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // When the view already has layout params at this point, the label gets RelativeLayout
        // params copied from them; otherwise the label keeps its defaults.
        final ViewGroup.LayoutParams selfLayout = getLayoutParams();

        textView = new TextView(context);
        if (selfLayout != null) {
            textView.setLayoutParams(new RelativeLayout.LayoutParams(selfLayout));
        }
        textView.setPadding(0, 0, 10, 0);
        textView.setTypeface(null, Typeface.BOLD);

        checkBox = new CheckBox(context);
        // Fires on each real change of the checkbox, so binding learns about taps as well as
        // programmatic changes.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (boolListener != null) {
                    boolListener.onChange();
                }
            }
        });

        linearLayout.addView(textView);
        linearLayout.addView(checkBox);

        // Applies the current isEditable() state to the new checkbox, because any setEditable call
        // made before this point found checkBox null and skipped it.
        updateBooleanEditability(isEditable());

        addView(linearLayout);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();

        state.putParcelable(KEY_SUPER_SAVE_INSTANCE_STATE, super.onSaveInstanceState());
        if (checkBox != null) {
            state.putBoolean(KEY_BOOL, checkBox.isChecked());
        }

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // A missing key reads as false. setChecked then fires the binding listener only if
            // that value differs from the current box.
            setChecked(bundle.getBoolean(KEY_BOOL));
            state = bundle.getParcelable(KEY_SUPER_SAVE_INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setEditable(boolean editable, View.OnClickListener onEditListener) {
        // Overridden methods can run from the EditableView constructor before checkBox is
        // assigned, while it is still null. This guard and the guards in the other methods skip
        // the checkbox in that case.
        if (checkBox != null) {
            updateBooleanEditability(editable);
        }

        super.setEditable(editable, onEditListener);
    }

    private void updateBooleanEditability(boolean editable) {
        if (checkBox != null) {
            checkBox.setFocusable(editable);
            checkBox.setClickable(editable);
            checkBox.setEnabled(editable);
        }
    }

    // A null value is ignored and leaves the box as it is. A non-null value notifies
    // binding, through the checkbox listener, only when it changes the box.
    public void setChecked(Boolean bool) {
        if (checkBox != null && bool != null && checkBox.isChecked() != bool) {
            checkBox.setChecked(bool);
        }
    }

    // Reports false while the checkbox does not yet exist.
    public Boolean getChecked() {
        return (checkBox == null) ? false : checkBox.isChecked();
    }

    public void setError(String error) {
        if (textView != null) {
            textView.setError(error);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @BindingAdapter(value = {"checkedAttrChanged"})
    public static void setCheckedListener(EditableBooleanView view, InverseBindingListener onChangeListener) {
        view.boolListener = onChangeListener;
    }
}
