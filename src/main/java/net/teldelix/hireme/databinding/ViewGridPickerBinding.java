/*
 * Binds a GridPicker to two observable maps keyed by the same fieldName. data supplies the checked
 * list, and receives the new list when the picker reports a selection change. fields supplies the
 * JsonField passed to setField, and an isEditable flag is forwarded as well. Every setter, and
 * every change inside either registered map, ORs its own bit into mDirtyFlags and requests a
 * rebind. executeBindings reads and clears the bits, then updates only the picker properties whose
 * inputs changed. inflate and bind return instances that start with the full-refresh bit, so the
 * first pass applies all values and attaches the checked-change listener.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableMap;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JsonField;
import net.teldelix.hireme.util.ui.GridPicker;

public class ViewGridPickerBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Neither included layouts nor id-only views exist for this layout, so both tables stay
        // null.
        sViewsWithIds = null;
    }
    // views
    public final GridPicker gridPicker;
    /**
     * The FrameLayout root; after its tag is cleared it takes no further part in binding.
     */
    private final FrameLayout mboundView0;
    // variables
    private ObservableMap mData;
    /**
     * A second map consulted with the same key as data; it supplies the picker's field description
     * rather than its value.
     */
    private ObservableMap mFields;
    private String mFieldName;
    private boolean mIsEditable;
    /**
     * On a selection change, stores gridPicker.getChecked() into data under fieldName via setTo.
     * The fields map is not touched here, so only data is two-way.
     */
    private InverseBindingListener gridPickercheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.get(fieldName)
            //         is data.put(fieldName, callbackArg_0)
            List<java.lang.String> callbackArg_0 = gridPicker.getChecked();
            // localize variables for thread safety
            // fieldName
            String fieldName = mFieldName;
            // data
            ObservableMap data = mData;

            setTo(data, fieldName, callbackArg_0);
        }
    };
    // runtime
    private long mDirtyFlags = -1L;

    public ViewGridPickerBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots are reserved: slot 0 for data and slot 1 for fields.
        super(bindingComponent, root, 2);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // mapBindings returned two views: index 0 is the FrameLayout root and index 1 is the
        // picker.
        this.gridPicker = (GridPicker) bindings[1];
        this.gridPicker.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x10, which every mask in executeBindings includes, so one pass
                // refreshes everything.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 14 maps to fields, 16 to isEditable, 9 to data and 13 to fieldName. Unknown ids
        // return false. A null passed for 16 throws NullPointerException on unboxing.
        switch(variableId) {
            case 14 :
                setFields((ObservableMap) variable);
                return true;
            case 16 :
                setIsEditable((Boolean) variable);
                return true;
            case 9 :
                setData((ObservableMap) variable);
                return true;
            case 13 :
                setFieldName((String) variable);
                return true;
        }
        return false;
    }

    public void setIsEditable(boolean IsEditable) {
        this.mIsEditable = IsEditable;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public boolean getIsEditable() {
        return mIsEditable;
    }
    public void setData(ObservableMap Data) {
        // Moves the slot-0 listener to the new data map so its later changes reach onChangeData.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public ObservableMap getData() {
        return mData;
    }
    public void setFields(ObservableMap Fields) {
        // Uses slot 1, distinct from data, so onFieldChange can tell which map changed.
        updateRegistration(1, Fields);
        this.mFields = Fields;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public ObservableMap getFields() {
        return mFields;
    }
    public void setFieldName(String FieldName) {
        this.mFieldName = FieldName;
        synchronized(this) {
            // A new key makes both lookups stale, which is why 0x8 appears in both the 0x19 and
            // 0x1a masks.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public String getFieldName() {
        return mFieldName;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number identifies the source: 0 is data, 1 is fields; anything else returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeData((ObservableMap) object, fieldId);
            case 1 :
                return onChangeFields((ObservableMap) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(ObservableMap data, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }

        }
        return false;
    }
    /**
     * As for data: only fieldId 0 counts, setting bit 0x2 and returning true.
     */
    private boolean onChangeFields(ObservableMap fields, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }

        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Swapping the flags under the lock means bits set by a concurrent setter survive for the
        // next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field / variable declarations
        boolean isEditable = false;
        java.util.List<java.lang.String> dataGetFieldName = null;
        java.lang.Object dataGetFieldNameObject = null;
        JsonField fieldsGetFieldName = null;
        java.lang.Object fieldsGetFieldNameObject = null;
        ObservableMap data = null;
        ObservableMap fields = null;
        java.lang.String fieldName = null;

        // variable values
        isEditable = mIsEditable;
        data = mData;
        fields = mFields;
        fieldName = mFieldName;

        // 0x1b is the union of the two lookup masks below, so neither map is read on a pass that
        // only changes isEditable (0x4).
        if ((dirtyFlags & 0x1bL) != 0) {

            // 0x19 covers data, fieldName and full refresh. A null data map leaves the list null.
            // The cast checks only that the value is a List, not the element type.
            if ((dirtyFlags & 0x19L) != 0) {
                if (data != null) {
                    // read data.get(fieldName)
                    dataGetFieldNameObject = data.get(fieldName);
                }
                dataGetFieldName = (java.util.List<java.lang.String>) dataGetFieldNameObject;
            }
            // Example: setFields alone gives 0x2; 0x2 & 0x1a is nonzero, so fields is read and
            // setField runs, but 0x2 & 0x19 is zero, so the checked list is neither re-read nor
            // re-applied. A value that is not a JsonField makes the cast throw ClassCastException.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (fields != null) {
                    // read fields.get(fieldName)
                    fieldsGetFieldNameObject = fields.get(fieldName);
                }
                fieldsGetFieldName = (JsonField) fieldsGetFieldNameObject;
            }
        }

        if ((dirtyFlags & 0x19L) != 0) {
            this.gridPicker.setChecked(dataGetFieldName);
        }
        // On a full refresh the checked list has already been applied, in the step above, before
        // this listener is attached.
        if ((dirtyFlags & 0x10L) != 0) {
            GridPicker.setCheckedListener(this.gridPicker, gridPickercheckedAttrChanged);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.gridPicker.setField(fieldsGetFieldName);
        }
        // 0x14 is isEditable or full refresh; editability is applied last in each pass.
        if ((dirtyFlags & 0x14L) != 0) {
            this.gridPicker.setEditable(isEditable);
        }
    }

    public static ViewGridPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewGridPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewGridPickerBinding)DataBindingUtil.<ViewGridPickerBinding>inflate(inflater, R.layout.view_grid_picker, root, attachToRoot, bindingComponent);
    }
    public static ViewGridPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewGridPickerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then runs the tag check in bind.
        return bind(inflater.inflate(R.layout.view_grid_picker, null, false), bindingComponent);
    }
    public static ViewGridPickerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewGridPickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException, naming the tag found, unless the root view carries this
        // layout's tag.
        if (!"layout/view_grid_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewGridPickerBinding(bindingComponent, view);
    }
}
