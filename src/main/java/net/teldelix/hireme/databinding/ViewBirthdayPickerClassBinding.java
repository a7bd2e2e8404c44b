/*
 * Keeps a BirthdayPickerView, which is itself the layout's root, in step with three variables: an
 * observable map, a key into it and an editable flag. Each setter raises its own bit (0x1 map, 0x2
 * editable, 0x4 key) and requests a rebind, and 0x8 marks a full rebind from invalidateAll.
 * executeBindings pushes the editable flag, copies the Calendar stored under the key into the
 * picker, and on a full rebind attaches the listener that writes picked dates back. Changes inside
 * the map arrive through observation slot 0, which setData registers, and they dirty the same bit
 * as a new map.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableMap;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.BirthdayPickerView;

/**
 * Binds one BirthdayPickerView to the Calendar stored in an observable map under fieldName, both
 * ways: the map value becomes the date, and a picked date is written back under the same key.
 */
public class ViewBirthdayPickerClassBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    // views
    public final BirthdayPickerView birthdayPicker;
    // variables
    private ObservableMap mData;
    private String mFieldName;
    private boolean mIsEditable;
    /** Copies the picked date into data under fieldName. */
    private InverseBindingListener birthdayPickerdateAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // If the map reports this put through slot 0, the rebind that follows reads back this
            // same date.
            setTo(mData, mFieldName, birthdayPicker.getDate());
        }
    };
    // runtime
    private long mDirtyFlags = -1L;

    public ViewBirthdayPickerClassBinding(DataBindingComponent bindingComponent, View root) {
        // One observed object: only data is watched, in slot 0.
        super(bindingComponent, root, 1);
        // With no ids map and a single slot, bindings[0] is the root view, which is the picker
        // itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, null);
        this.birthdayPicker = (BirthdayPickerView) bindings[0];
        this.birthdayPicker.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 16:
                // The value must be a non-null Boolean, since it is unboxed for setIsEditable.
                setIsEditable((Boolean) variable);
                return true;
            case 9:
                setData((ObservableMap) variable);
                return true;
            case 13:
                setFieldName((String) variable);
                return true;
        }
        return false;
    }

    public void setIsEditable(boolean IsEditable) {
        this.mIsEditable = IsEditable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    public boolean getIsEditable() {
        return mIsEditable;
    }

    public void setData(ObservableMap Data) {
        // Registering first moves slot 0 off the previous map, so only the current map's changes
        // reach onFieldChange.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public ObservableMap getData() {
        return mData;
    }

    public void setFieldName(String FieldName) {
        this.mFieldName = FieldName;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public String getFieldName() {
        return mFieldName;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-map change (fieldId 0) in slot 0 counts; it raises the same 0x1 bit as a
        // new map, so the date is read again.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0xa is the editable bit 0x2 plus the full-rebind bit 0x8.
        if ((dirtyFlags & 0xaL) != 0) {
            this.birthdayPicker.setEditable(mIsEditable);
        }
        // 0xd covers map 0x1, key 0x4 and full rebind 0x8; e.g. setFieldName alone leaves 0x4, and
        // 0x4 & 0xd is 4, so the date is read again, while 0x4 & 0xa is 0, so editable is skipped.
        if ((dirtyFlags & 0xdL) != 0) {
            // A null map, a missing key or a null value all give null, and the picker then keeps
            // the date it already shows.
            Calendar date = mData == null ? null : (Calendar) mData.get(mFieldName);
            // Skipping an equal date keeps the two-way binding from looping.
            if (date != null && !date.equals(this.birthdayPicker.getDate())) {
                this.birthdayPicker.setDate(date);
            }
        }
        // Only a full rebind attaches the listener, and it comes after setDate in the same pass,
        // so the constructor's first copy of the date runs before a write-back listener is in
        // place.
        if ((dirtyFlags & 0x8L) != 0) {
            BirthdayPickerView.setBirthdayListener(this.birthdayPicker, birthdayPickerdateAttrChanged);
        }
    }

    public static ViewBirthdayPickerClassBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ViewBirthdayPickerClassBinding) DataBindingUtil.inflate(inflater, R.layout.view_birthday_picker_class,
                root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewBirthdayPickerClassBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout tag is accepted; any other view throws.
        if (!"layout/view_birthday_picker_class_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewBirthdayPickerClassBinding(bindingComponent, view);
    }
}
