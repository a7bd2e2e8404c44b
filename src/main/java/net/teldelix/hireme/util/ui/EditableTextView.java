/*
 * Wraps a borderless EditText inside the editable container so that a text field can show the edit
 * icon and take part in two-way data binding. The constructor builds the inner field and then
 * matches its editability to the state the parent constructor already applied. It then reads text
 * size, text, single-line and input type from XML. Text changes from typing or from setText reach
 * a binding listener installed through the textAttrChanged adapter, and saved state nests the
 * parent's Bundle together with the current text.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.HelperUtil;

/**
 * Lets two-way binding on the text attribute read the value back through getText, paired with the
 * textAttrChanged adapter below, which supplies the change listener.
 */
@InverseBindingMethods({
        @InverseBindingMethod(attribute = "text",
                type = EditableTextView.class),
})
public class EditableTextView extends EditableView {
    private final static String TAG = "EditableTextView";

    private static final String KEY_SUPER_SAVE_INSTANCE_STATE = "superSaveInstanceState";
    private static final String KEY_TEXT = "text";

    private final EditText editText;

    // Set only through setTextListener and null until binding attaches one, so notifications
    // before that are dropped.
    private InverseBindingListener textListener;

    public EditableTextView(Context context) {
        this(context, null);
    }

    public EditableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Usually null while the view is still being constructed, so the copy below is skipped
        // unless params already exist.
        ViewGroup.LayoutParams selfLayout = getLayoutParams();

        editText = new EditText(context);
        editText.setPadding(0, 0, 0, 0);

        if (selfLayout != null) {
            editText.setLayoutParams(new LayoutParams(selfLayout));
        }

        // Tints the EditText's own background transparent so its underline disappears and only the
        // container's look shows.
        editText.getBackground().setColorFilter(
                ContextCompat.getColor(getContext(), android.R.color.transparent),
                PorterDuff.Mode.SRC_IN);

        // The parent constructor calls the overridden setEditable before editText is assigned, so
        // the inner field misses that call; this applies the resulting state now, read back from
        // the icon's visibility.
        updateEditTextEditability(isEditable());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change, whether typed or set in code, tells the binding to pull the new
                // value.
                notifyListener();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Goes through EditableView.addView, which inserts the field before the current last child
        // and aligns the edit icon's right edge to it.
        addView(editText);

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.EditableTextView,
                0, 0);
        // -1 marks a missing attribute, so only a size actually given in XML overrides the
        // EditText default, applied as raw pixels.
        int textSize = typedArray.getDimensionPixelSize(0, -1);
        if (textSize >= 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        setText(typedArray.getString(1));
        setSingleLine(typedArray.getBoolean(3, false));
        // Falls back to a fixed input type constant when the XML sets none.
        editText.setInputType(typedArray.getInt(4, 0x00000061));

        typedArray.recycle();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Nests the parent's own Bundle, which holds its focus flag, so each class unpacks only
        // its own keys.
        bundle.putParcelable(KEY_SUPER_SAVE_INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putString(KEY_TEXT, getText().toString());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restores the text before handing the inner parent state back, which fires the
            // binding listener if the text differs.
            setText(bundle.getString(KEY_TEXT));
            state = bundle.getParcelable(KEY_SUPER_SAVE_INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setEditable(boolean editable, OnClickListener onEditListener) {
        // Null only during the parent constructor's call, before this class's fields are assigned.
        if (editText != null) {
            updateEditTextEditability(editable);
        }
        super.setEditable(editable, onEditListener);
    }

    private void updateEditTextEditability(boolean editable) {
        editText.setFocusable(editable);
        editText.setClickable(editable);
        if (editable) {
            editText.setFocusableInTouchMode(true);
            // While editable, every focus change of the inner field, gained or lost, hides the
            // soft keyboard for its window.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            });
        } else {
            editText.setOnFocusChangeListener(null);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Keeps the inner field's size in step with the container by copying width and height into
        // a RelativeLayout params object.
        editText.setLayoutParams(new LayoutParams(params));
    }

    public void setTextSize(int pxOrSp, float size) {
        editText.setTextSize(pxOrSp, size);
    }

    public void setText(CharSequence text) {
        // Skips equal text, so a binding that writes the same value back does not set and notify
        // again. The watcher also fires during editText.setText, so a real change reaches the
        // listener from both places.
        if (!HelperUtil.Companion.equals(text, getText())) {
            editText.setText(text);
            notifyListener();
        }
    }

    private void notifyListener() {
        if (textListener != null) {
            textListener.onChange();
        }
    }

    public CharSequence getText() {
        // Returns a String snapshot rather than the live Editable, so later typing does not change
        // a value already handed out.
        return editText.getText() == null ? null : String.valueOf(editText.getText());
    }

    public void setSingleLine(boolean singleLine) {
        editText.setSingleLine(singleLine);
    }

    public void setError(String error) {
        editText.setError(error);
    }

    public void setHint(@StringRes int stringRes) {
        editText.setHint(stringRes);
    }

    public CharSequence getHint() {
        return editText.getHint();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    @BindingAdapter("textAttrChanged")
    public static void setTextListener(EditableTextView view, InverseBindingListener textListener) {
        view.textListener = textListener;
    }
}
