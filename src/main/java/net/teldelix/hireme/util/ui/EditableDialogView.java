/*
 * Base for editable views that are edited through a dialog. Setting the view editable installs a
 * click handler that calls the subclass's showDialog, and each new instance starts out editable.
 */
package net.teldelix.hireme.util.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.teldelix.hireme.util.error.ErrorHandler;

public abstract class EditableDialogView extends EditableView {
    public EditableDialogView(Context context) {
        this(context, null);
    }

    public EditableDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEditable(true);
    }

    /**
     * The view's context must be an Activity; otherwise the cast fails.
     */
    protected FragmentManager getFragmentManager() {
        return ((Activity)getContext()).getFragmentManager();
    }

    @Override
    public void setEditable(boolean editable) {
        setEditable(editable, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An IllegalStateException from showDialog, which fragment transactions can throw
                // after the activity has saved its state, is logged instead of crashing the click.
                try {
                    showDialog();
                } catch (IllegalStateException ise) {
                    ErrorHandler.logException(ise);
                }
            }
        });
    }

    /**
     * Subclasses open their dialog here; it runs on each click that the installed handler
     * receives.
     */
    protected abstract void showDialog();
}
