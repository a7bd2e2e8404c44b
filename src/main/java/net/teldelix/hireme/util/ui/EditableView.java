/*
 * Provides a RelativeLayout container that shows an edit icon beside whatever content a subclass
 * or layout adds, and makes the container a focusable, clickable entry point for editing. The
 * constructor inflates the icon layout into itself, tints the icon, then applies the editable flag
 * from XML through the overridable setEditable. Once the icon exists, every addView variant aligns
 * the icon to the newly added child. A saved focus flag keeps a regained focus from firing the
 * edit callback again after a restore.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.HelperUtil;

public class EditableView extends RelativeLayout {
    private final static String TAG = "EditableView";

    private static final String KEY_SUPER_SAVE_INSTANCE_STATE = "superSaveInstanceState";
    private static final String KEY_FOCUS = "focus";

    /**
     * The visibility of this icon is the single source for isEditable.
     */
    private ImageView editableIcon;

    /**
     * Last focus state seen by the focus listener, used to fire the edit callback only on the
     * change from unfocused to focused.
     */
    private boolean focus;

    public EditableView(Context context) {
        this(context, null);
    }

    public EditableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflater adds the layout's views through addView while editableIcon is still null,
        // so those calls fall through to plain RelativeLayout behaviour.
        inflater.inflate(R.layout.view_editable, this, true);

        editableIcon = (ImageView) findViewById(R.id.editable_icon);
        editableIcon.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.interaction_elem),
                PorterDuff.Mode.SRC_IN);

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.EditableView,
                0, 0);
        // Reads index 0 of the styleable, defaulting to not editable. The call is virtual, so a
        // subclass override runs before that subclass's own fields are initialised.
        setEditable(typedArray.getBoolean(0, false), null);
        typedArray.recycle();
    }

    public void setImageView(int imageResource) {
        editableIcon.setImageResource(imageResource);
    }

    public  void setEditable(boolean editable, final OnClickListener onEditListener) {
        setFocusable(editable);
        if (editable) {
            setFocusableInTouchMode(true);
            editableIcon.setVisibility(View.VISIBLE);
            // A null onEditListener clears any earlier click listener.
            setOnClickListener(onEditListener);
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    // Fires only when moving from unfocused to focused and a callback is present.
                    // For example, with focus false, gaining focus runs the callback and sets
                    // focus to true; a later loss just resets it to false.
                    if (!focus && focused && onEditListener != null) {
                        onEditListener.onClick(view);
                    }
                    focus = focused;
                }
            });
        } else {
            // GONE both hides the icon and makes isEditable report false.
            editableIcon.setVisibility(View.GONE);
            setOnClickListener(null);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        bundle.putParcelable(KEY_SUPER_SAVE_INSTANCE_STATE, super.onSaveInstanceState());
        // Saving focus lets a restored view that was focused skip the callback when it regains
        // focus.
        bundle.putBoolean(KEY_FOCUS, focus);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            focus = bundle.getBoolean(KEY_FOCUS, false);

            state = bundle.getParcelable(KEY_SUPER_SAVE_INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    public boolean isEditable() {
        // Derives editability from icon visibility, so it reflects the last setEditable call.
        return editableIcon.getVisibility() == View.VISIBLE;
    }

    public void setEditable(boolean editable) {
        setEditable(editable, null);
    }

    @Override
    public final void addView(View child) {
        if (editableIcon != null) {
            // Inserts the child before the current last child rather than at the end; without the
            // icon it falls back to normal appending.
            super.addView(child, getChildCount() - 1);
            alignEditIcon(child);
        } else {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (editableIcon != null) {
            // An explicit index is used as given, and only the icon alignment is added.
            alignEditIcon(child);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (editableIcon != null) {
            alignEditIcon(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (editableIcon != null) {
            super.addView(child, getChildCount() - 1, params);
            alignEditIcon(child);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (editableIcon != null) {
            // Builds default params so the requested width and height can be combined with the
            // inserted index.
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            params.width = width;
            params.height = height;
            super.addView(child, getChildCount() - 1, params);
            alignEditIcon(child);
        } else {
            super.addView(child, width, height);
        }
    }

    private void alignEditIcon(View child) {
        // ALIGN_RIGHT needs a real id, so a child without one gets a generated id here.
        if (child.getId() == View.NO_ID) {
            int id = HelperUtil.Companion.generateViewId();
            child.setId(id);
        }

        LayoutParams params = (LayoutParams) editableIcon.getLayoutParams();
        // addRule replaces any earlier ALIGN_RIGHT, so the icon follows the most recently added
        // child.
        params.addRule(ALIGN_RIGHT, child.getId());
        editableIcon.setLayoutParams(params);
    }
}
