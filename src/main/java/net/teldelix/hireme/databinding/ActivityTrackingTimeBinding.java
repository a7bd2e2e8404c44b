/*
 * Binds the activity_tracking_time layout two ways to a TimeTrackingViewModel, using start and end
 * DateTimePickerViews, an HourAndMinutesPickerView for the break, and a confirm button. Property
 * changes from the observed model set bits in mDirtyFlags: 0x2 for start, 0x4 for end, 0x8 for
 * break, 0x1 for the whole model and 0x10 for a full invalidate. executeBindings then calls only
 * the getters whose bits are set and pushes the results into the views. Going the other way, three
 * InverseBindingListeners attached on the full-invalidate pass read each picker and write its
 * value back through the model's setters. The constructor calls invalidateAll, so the first pass
 * both installs the listeners and copies every value.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.teldelix.hireme.R;
import net.teldelix.hireme.employee.TimeTrackingViewModel;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.ui.DateTimePickerView;
import net.teldelix.hireme.util.ui.HourAndMinutesPickerView;

public class ActivityTrackingTimeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled in the static block with views that have ids but no binding expressions; their
     * indexes 5 to 7 follow the tagged views at 0 to 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    public final HourAndMinutesPickerView breakPicker;
    public final Button confirmButton;
    public final TextView endTimeLabel;
    public final DateTimePickerView endTimePicker;
    public final TextView pauseTimeLabel;
    public final TextView startTimeLabel;
    public final DateTimePickerView startTimePicker;
    // variables
    private TimeTrackingViewModel mData;
    /**
     * Runs when the break picker's values change and copies them into data.hoursAndMinutes; while
     * mData is null the change is dropped.
     */
    private InverseBindingListener breakPickervaluesAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.hoursAndMinutes
            HourAndMinutesPickerView.HoursAndMinutesData callbackArg_0 = breakPicker.getValues();
            // is data null?
            TimeTrackingViewModel data = mData;
            boolean dataJavaLangObjectNull = false;

            // Despite its name, true means data is non-null.
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {

                data.setHoursAndMinutes(callbackArg_0);
            }
        }
    };
    /**
     * Copies the end picker's Calendar into data.endTime, skipping when no model is set.
     */
    private InverseBindingListener endTimePickerdateTimeAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.endTime
            Calendar callbackArg_0 = endTimePicker.getDateTime();
            // is data null?
            TimeTrackingViewModel data = mData;
            boolean dataJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {

                data.setEndTime(callbackArg_0);
            }
        }
    };
    /**
     * Copies the start picker's Calendar into data.startTime, skipping when no model is set.
     */
    private InverseBindingListener startTimePickerdateTimeAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.startTime
            Calendar callbackArg_0 = startTimePicker.getDateTime();
            // is data null?
            TimeTrackingViewModel data = mData;
            boolean dataJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {

                data.setStartTime(callbackArg_0);
            }
        }
    };
    /**
     * All bits start set; the constructor's invalidateAll replaces them with 0x10.
     */
    private long mDirtyFlags = -1;
    /**
     * The root RelativeLayout sits at index 0 and is kept private because nothing outside reads
     * it.
     */
    private final RelativeLayout mboundView0;
    static {
        sViewsWithIds.put(R.id.start_time_label, 5);
        sViewsWithIds.put(R.id.end_time_label, 6);
        sViewsWithIds.put(R.id.pause_time_label, 7);
    }

    public ActivityTrackingTimeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // The 8 slots are 5 tagged views (indexes 0 to 4) plus the 3 label views looked up by id.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.breakPicker = (HourAndMinutesPickerView) bindings[3];
        this.breakPicker.setTag(null);
        this.confirmButton = (Button) bindings[4];
        this.confirmButton.setTag(null);
        // The label views were found by id rather than by a binding tag, so there is no tag to
        // clear.
        this.endTimeLabel = (TextView) bindings[6];
        this.endTimePicker = (DateTimePickerView) bindings[2];
        this.endTimePicker.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pauseTimeLabel = (TextView) bindings[7];
        this.startTimeLabel = (TextView) bindings[5];
        this.startTimePicker = (DateTimePickerView) bindings[1];
        this.startTimePicker.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ActivityTrackingTimeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityTrackingTimeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityTrackingTimeBinding) DataBindingUtil.<ActivityTrackingTimeBinding>inflate(inflater, R.layout.activity_tracking_time, root, attachToRoot, bindingComponent);
    }

    public static ActivityTrackingTimeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityTrackingTimeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_tracking_time, null, false), bindingComponent);
    }

    public static ActivityTrackingTimeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityTrackingTimeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_tracking_time_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTrackingTimeBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask in executeBindings (0x1f, 0x19, 0x13, 0x11, 0x15), so a
            // full pass rereads every value, and it is the only bit that attaches the listeners.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // data
            case 9:
                setData((TimeTrackingViewModel) variable);
                return true;
        }
        return false;
    }

    public void setData(TimeTrackingViewModel Data) {
        // Observes the new model as local field 0, which routes its property changes to
        // onChangeData.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized (this) {
            // Bit 0x1 is part of each value mask, so a new model refreshes all views.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that variable 9 ("data") changed.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public TimeTrackingViewModel getData() {
        return mData;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeData((TimeTrackingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeData(TimeTrackingViewModel Data, int fieldId) {
        switch (fieldId) {
            // all properties
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // endTime
            case 12: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // hoursAndMinutes
            case 15: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // startTime
            case 29: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing under the lock keeps changes that arrive mid-pass for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults reach the views when data is null: null values, and editable as false.
        java.util.Calendar dataStartTime = null;
        int helperUtilVisibleDataEditable = 0;
        HourAndMinutesPickerView.HoursAndMinutesData dataHoursAndMinutes = null;
        boolean dataEditable = false;
        java.util.Calendar dataEndTime = null;
        TimeTrackingViewModel data = mData;
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 is break, model or full; for example, dirty 0x8 reads only getHoursAndMinutes.
            if (((dirtyFlags & 0x19L) != 0)) {

                if (data != null) {
                    // read data.hoursAndMinutes
                    dataHoursAndMinutes = data.getHoursAndMinutes();
                }
            }
            if (((dirtyFlags & 0x13L) != 0)) {

                if (data != null) {
                    // read data.startTime
                    dataStartTime = data.getStartTime();
                }
            }
            // editable has no bit of its own, so it is reread only when the model is replaced or
            // everything is invalidated.
            if (((dirtyFlags & 0x11L) != 0)) {

                if (data != null) {
                    // read data.editable
                    dataEditable = data.isEditable();
                }
                // read HelperUtil.visible(data.editable)
                helperUtilVisibleDataEditable = HelperUtil.visible(dataEditable);
            }
            if (((dirtyFlags & 0x15L) != 0)) {

                if (data != null) {
                    // read data.endTime
                    dataEndTime = data.getEndTime();
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Gets null when data is null.
            this.breakPicker.setValues(dataHoursAndMinutes);
        }
        // Listeners are attached only on a full-invalidate pass, so picker edits write back once
        // the first pass has run.
        if ((dirtyFlags & 0x10L) != 0) {
            HourAndMinutesPickerView.setDateTimeListener(this.breakPicker, breakPickervaluesAttrChanged);
            DateTimePickerView.setDateTimeListener(this.endTimePicker, endTimePickerdateTimeAttrChanged);
            DateTimePickerView.setDateTimeListener(this.startTimePicker, startTimePickerdateTimeAttrChanged);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // Editability of the three pickers and the button's visibility are updated together
            // from the same flag.
            this.breakPicker.setEditable((dataEditable));
            this.confirmButton.setVisibility(helperUtilVisibleDataEditable);
            this.endTimePicker.setEditable((dataEditable));
            this.startTimePicker.setEditable((dataEditable));
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Runs on the end, model or full bits (0x15), so start-time changes don't touch this
            // picker.
            this.endTimePicker.setDateTime(dataEndTime);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // Runs on the start, model or full bits (0x13).
            this.startTimePicker.setDateTime(dataStartTime);
        }
    }

    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): data.startTime
        flag 2 (0x4L): data.endTime
        flag 3 (0x8L): data.hoursAndMinutes
        flag 4 (0x10L): null
    flag mapping end*/
}
