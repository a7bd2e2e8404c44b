/*
 * Binds a FrameLayout holding a CheckBoxPicker to a data map, a fields map, a field name and an
 * editable flag. Both maps are read with the same fieldName key: data supplies the list of checked
 * strings and fields supplies the JsonField that configures the picker. Setters and observed map
 * changes set dirty bits and request a rebind. executeBindings then refreshes only the outputs
 * whose inputs changed. A listener attached on a full rebind writes the picker's checked list back
 * into data under fieldName.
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
import net.teldelix.hireme.util.ui.CheckBoxPicker;

public class ViewCheckboxPickerBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * No included layouts and no id-only views, so both views are reached through their binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private ObservableMap mData;
    private boolean mIsEditable;
    private String mFieldName;
    private ObservableMap mFields;
    public final CheckBoxPicker languageSelector;
    private final FrameLayout mRootView;
    // Writes the checked entries of languageSelector back into data under fieldName
    private InverseBindingListener languageSelectorcheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.util.List<java.lang.String> checked = languageSelector.getChecked();
            // localize variables for thread safety
            String fieldName = mFieldName;

            // This reads mData directly rather than through a local copy. setTo skips a null map,
            // and otherwise stores the list, which can make an observed map mark the data bit
            // dirty again.
            setTo(mData, fieldName, checked);
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;

    public ViewCheckboxPickerBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots are used: slot 0 watches data and slot 1 watches fields.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.languageSelector = (CheckBoxPicker) bindings[1];
        this.languageSelector.setTag(null);
        this.mRootView = (FrameLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        // The first full bind also attaches the checked listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for ids this layout does not declare. Id 16 is unboxed, so it must be a
        // non-null Boolean.
        switch(variableId) {
            case 16 :
                setIsEditable((boolean) variable);
                return true;
            case 9 :
                setData((ObservableMap) variable);
                return true;
            case 14 :
                setFields((ObservableMap) variable);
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
        // Re-points slot 0 at the new map, so the previous map's changes no longer reach this
        // binding.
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
        // Re-points slot 1, which lets changes inside the fields map mark bit 0x2 through
        // onChangeFields.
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
        // The slot number tells which map fired, and each handler sets that map's own bit.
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
        // Map changes report field id 0 regardless of key, so any entry change triggers a re-read.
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
        // Clearing under the lock means a setter that runs during the bind keeps its bit for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isEditable = false;
        ObservableMap data = null;
        List<String> dataFieldnameList = null;
        ObservableMap fields = null;
        JsonField fieldsFieldnameJsonField = null;
        java.lang.Object dataFieldname = null;
        java.lang.Object fieldsFieldname = null;
        java.lang.String fieldName = null;

        isEditable = mIsEditable;
        data = mData;
        fields = mFields;
        fieldName = mFieldName;

        // 0x1b is the union of the two inner masks, so the lookups run only when data, fields,
        // fieldName or a full rebind is pending.
        if ((dirtyFlags & 0x1bL) != 0) {
            // 0x19 covers data, fieldName and full rebind. A null map or a missing key yields a
            // null list for setChecked, and a value that is not a List fails the cast.
            if ((dirtyFlags & 0x19L) != 0) {

                if (data != null) {
                    // read data.get(fieldName)
                    dataFieldname = data.get(fieldName);
                }

                // read (List<String>) data.get(fieldName)
                dataFieldnameList = (List<String>) dataFieldname;
            }
            // 0x1a covers fields, fieldName and full rebind. For example, setFields alone leaves
            // 0x2, which passes here but not the 0x19 test, so only the JsonField is re-read.
            // setFieldName leaves 0x8, which passes both tests.
            if ((dirtyFlags & 0x1aL) != 0) {

                if (fields != null) {
                    // read fields.get(fieldName)
                    fieldsFieldname = fields.get(fieldName);
                }

                // read (JsonField) fields.get(fieldName)
                fieldsFieldnameJsonField = (JsonField) fieldsFieldname;
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

                this.languageSelector.setChecked(dataFieldnameList);
        }
        // The checked listener is attached only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {

            CheckBoxPicker.setCheckedListener(this.languageSelector, languageSelectorcheckedAttrChanged);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                this.languageSelector.setField(fieldsFieldnameJsonField);
        }
        // 0x14 is isEditable plus full rebind.
        if ((dirtyFlags & 0x14L) != 0) {

            this.languageSelector.setEditable(isEditable);
        }
    }
    public static ViewCheckboxPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCheckboxPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewCheckboxPickerBinding>inflate(inflater, net.teldelix.hireme.R.layout.view_checkbox_picker, root, attachToRoot, bindingComponent);
    }
    public static ViewCheckboxPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCheckboxPickerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.teldelix.hireme.R.layout.view_checkbox_picker, null, false), bindingComponent);
    }
    public static ViewCheckboxPickerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCheckboxPickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not match this layout's binding tag.
        if (!"layout/view_checkbox_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewCheckboxPickerBinding(bindingComponent, view);
    }
}
