/*
 * Holds the views of the view_hours_minutes_picker layout: the hour spinner, the double_point view
 * and the minutes spinner. No data is bound to them. Every ViewDataBinding hook is a no-op: no
 * variable is accepted, no field is observed, no dirty flags are kept and executeBindings does
 * nothing, so callers work on the public view fields directly.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.CustomSpinner;

/**
 * The hour and minute spinners of HourAndMinutesPickerView. Nothing is bound: the view sets them
 * up itself.
 */
public class ViewHoursMinutesPickerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.hour_spinner, 1);
        sViewsWithIds.put(R.id.double_point, 2);
        sViewsWithIds.put(R.id.minutes_spinner, 3);
    }

    // views
    public final CustomSpinner hourSpinner;
    public final View doublePoint;
    public final CustomSpinner minutesSpinner;

    public ViewHoursMinutesPickerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, whose tag is cleared next, and the three views found by id at
        // 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.hourSpinner = (CustomSpinner) bindings[1];
        this.doublePoint = (View) bindings[2];
        this.minutesSpinner = (CustomSpinner) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // With no dirty flags to reset, this only schedules an empty rebind.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing ever waits to be bound, so this is false even right after construction.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is reported as not belonging to this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    public static ViewHoursMinutesPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ViewHoursMinutesPickerBinding) DataBindingUtil.inflate(inflater, R.layout.view_hours_minutes_picker,
                root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewHoursMinutesPickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout tag is accepted; any other view throws.
        if (!"layout/view_hours_minutes_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewHoursMinutesPickerBinding(bindingComponent, view);
    }
}
