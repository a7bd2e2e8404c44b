/*
 * Keeps a layout with a single SingleElementPicker in step with four variables: a data map, a map
 * of field descriptions, a field-name key and an editable flag. Each setter records its own bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits, looks up
 * data.get(fieldName) and fields.get(fieldName), and pushes to the picker only the values that the
 * set bits touch. Changes inside the two observed maps reach onFieldChange and set the same bits.
 * In the other direction, the picker's selected listener writes the chosen value back into the
 * data map under the field name.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableMap;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JsonField;
import net.teldelix.hireme.util.ui.SingleElementPicker;

public class ViewSingleElementPickerBinding extends ViewDataBinding {
    /**
     * Both are null because the layout has no included layouts and no views found by id alone, so
     * the bindings array holds just the root frame and the picker.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final SingleElementPicker licenses;
    @NonNull
    private final FrameLayout mboundView0;
    @Nullable
    private String mFieldName;
    @Nullable
    private ObservableMap mData;
    @Nullable
    private ObservableMap mFields;
    private boolean mIsEditable;
    /**
     * Attached only on a full rebind. It reads the picker's current selection and stores it into
     * the data map under the current field name.
     */
    private InverseBindingListener licensesselectedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = ViewSingleElementPickerBinding.this.licenses.getSelected();
            // localize variables for thread safety
            java.lang.String fieldNameMFieldName = mFieldName;
            ObservableMap dataMData = mData;
            ViewSingleElementPickerBinding.setTo(dataMData, fieldNameMFieldName, callbackArg_0);
        }
    };

    /**
     * Starts with every bit set, so hasPendingBindings is true even before invalidateAll in the
     * constructor narrows the flags to the full-rebind bit.
     */
    private long mDirtyFlags = -1;

    public ViewSingleElementPickerBinding(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        // The 2 is the number of observed objects: the data map under local id 0 and the fields
        // map under local id 1.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.licenses = (SingleElementPicker) bindings[1];
        this.licenses.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 16 is 0x10, the full-rebind bit. Every mask in executeBindings includes it, so
                // the next pass pushes all values and also attaches the selected listener, which
                // only this bit triggers.
                mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The ids 9, 13, 14 and 16 are the same ones passed to notifyPropertyChanged by the
        // matching setters. Any other id leaves the binding untouched and returns false.
        boolean variableSet = true;
        switch (variableId) {
        case 9 :
            setData((ObservableMap) variable);
            break;
        case 13 :
            setFieldName((String) variable);
            break;
        case 14 :
            setFields((ObservableMap) variable);
            break;
        case 16 :
            setIsEditable((Boolean) variable);
            break;
        default :
            variableSet = false;
            break;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x4, which only the setEditable step checks, so changing this flag never repeats
     * the map lookups.
     */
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
    public void setData(@Nullable ObservableMap Data) {
        // Moves observation under local id 0 to the new map, so later changes in it arrive at
        // onFieldChange and set bit 0x1.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Nullable
    public ObservableMap getData() {
        return mData;
    }
    public void setFields(@Nullable ObservableMap Fields) {
        // Same as setData, but under local id 1 and bit 0x2.
        updateRegistration(1, Fields);
        this.mFields = Fields;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Nullable
    public ObservableMap getFields() {
        return mFields;
    }
    /**
     * Sets bit 0x8, which is in both lookup masks, so a new key re-reads the selection and the
     * field description.
     */
    public void setFieldName(@Nullable String FieldName) {
        this.mFieldName = FieldName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public String getFieldName() {
        return mFieldName;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((ObservableMap) object, fieldId);
            case 1 :
                return onChangeFields((ObservableMap) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(ObservableMap Data, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the map dirty; any other id is ignored and causes no rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeFields(ObservableMap Fields, int fieldId) {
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
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isEditable = mIsEditable;
        JsonField fieldsFieldName = null;
        ObservableMap data = mData;
        ObservableMap fields = mFields;
        java.lang.String fieldName = mFieldName;
        java.lang.String dataFieldName = null;

        // For example, if only fieldName changed (0x8), both lookups run and both setSelected and
        // setField follow. If only isEditable changed (0x4), no lookup runs and only setEditable
        // does.
        if ((dirtyFlags & 0x1bL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                // With a null data map the selection stays null, and that null is what the picker
                // receives.
                if (data != null) {
                    // read data.get(fieldName)
                    dataFieldName = (java.lang.String)data.get(fieldName);
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                // With a null fields map, setField receives null.
                if (fields != null) {
                    // read fields.get(fieldName)
                    fieldsFieldName = (JsonField)fields.get(fieldName);
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.licenses.setSelected(dataFieldName);
        }
        // True only on a full pass, such as the first pass after construction or a pass after
        // invalidateAll, so the listener is set once per full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            SingleElementPicker.setSelectedListener(this.licenses, licensesselectedAttrChanged);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.licenses.setField(fieldsFieldName);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.licenses.setEditable(isEditable);
        }
    }

    @NonNull
    public static ViewSingleElementPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewSingleElementPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewSingleElementPickerBinding>inflate(inflater, R.layout.view_single_element_picker, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewSingleElementPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewSingleElementPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.view_single_element_picker, null, false), bindingComponent);
    }
    @NonNull
    public static ViewSingleElementPickerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewSingleElementPickerBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The root tag marks a view inflated from this layout. Any other tag, or none, raises a
        // RuntimeException that shows the tag it found.
        if (!"layout/view_single_element_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewSingleElementPickerBinding(bindingComponent, view);
    }
}
