/*
 * Binds an EditableTextView inside a FrameLayout root both ways to one entry of an observable map.
 * The view shows data.get(fieldName), and its text changes are stored back under that key. Setters
 * and changes inside the registered map each OR a bit into mDirtyFlags and request a rebind.
 * executeBindings consumes those bits and updates only the view properties whose inputs changed.
 * The inflate and bind factories return instances that start with the full-refresh bit set, so the
 * first pass sets editability and text and attaches the listener.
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

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.EditableTextView;

public class ViewEditTextMultiLineCustomFieldBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views are declared, so both lookup tables are null.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final EditableTextView editTextField;
    /**
     * The FrameLayout root; it only has its tag cleared and is not updated afterwards.
     */
    private final FrameLayout mboundView0;
    // variables
    private ObservableMap mData;
    private String mFieldName;
    private boolean mIsEditable;
    /**
     * Copies the field's current text into data under fieldName through setTo. mFieldName and
     * mData are each read once into locals so one change event sees a consistent pair.
     */
    private InverseBindingListener editTextFieldtextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.get(fieldName)
            //         is data.put(fieldName, callbackArg_0)
            CharSequence callbackArg_0 = editTextField.getText();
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

    public ViewEditTextMultiLineCustomFieldBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot (data) is reserved, while mapBindings below expects two views.
        super(bindingComponent, root, 1);
        // Index 0 of the returned array is the FrameLayout root and index 1 is the edit field.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.editTextField = (EditableTextView) bindings[1];
        this.editTextField.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first pass; until it runs, hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets exactly 0x8, which each mask in executeBindings contains, so the whole view
                // is refreshed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means some value has not yet reached the view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 16 maps to isEditable, 9 to data and 13 to fieldName. Other ids return false.
        // Unboxing a null for id 16 throws NullPointerException.
        switch(variableId) {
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
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public boolean getIsEditable() {
        return mIsEditable;
    }
    public void setData(ObservableMap Data) {
        // Registration must follow the map itself: the listener in slot 0 moves to the new map
        // before the field is replaced.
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
    public void setFieldName(String FieldName) {
        this.mFieldName = FieldName;
        // Changing the key alone still forces a re-read, because 0x4 is part of the 0xd text mask.
        synchronized(this) {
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
        switch (localFieldId) {
            case 0 :
                return onChangeData((ObservableMap) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(ObservableMap data, int fieldId) {
        switch (fieldId) {
            // A change with fieldId 0 from the data map sets bit 0x1; other ids are ignored and
            // return false.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }

        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are swapped out atomically, then the current field values are read outside the
        // lock for this pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field / variable declarations
        boolean isEditable = false;
        java.lang.Object dataGetFieldNameObject = null;
        java.lang.String dataGetFieldName = null;
        java.lang.String fieldName = null;
        ObservableMap data = null;

        // variable values
        isEditable = mIsEditable;
        data = mData;
        fieldName = mFieldName;

        // Example: setData alone gives 0x1; 0x1 & 0xd is nonzero, so the value for fieldName is
        // fetched and applied as text. If data is null, null is applied. A non-String value makes
        // the cast throw ClassCastException.
        if ((dirtyFlags & 0xdL) != 0) {
            if (data != null) {
                // read data.get(fieldName)
                dataGetFieldNameObject = data.get(fieldName);
            }
            dataGetFieldName = (java.lang.String) dataGetFieldNameObject;
        }

        // Runs for isEditable (0x2) or a full refresh (0x8).
        if ((dirtyFlags & 0xaL) != 0) {
            this.editTextField.setEditable(isEditable);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.editTextField.setText(dataGetFieldName);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Hooks the inverse listener once per full refresh; the same listener object is reused
            // each time.
            EditableTextView.setTextListener(this.editTextField, editTextFieldtextAttrChanged);
        }
    }

    public static ViewEditTextMultiLineCustomFieldBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewEditTextMultiLineCustomFieldBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewEditTextMultiLineCustomFieldBinding)DataBindingUtil.<ViewEditTextMultiLineCustomFieldBinding>inflate(inflater, R.layout.view_edit_text_multi_line_custom_field, root, attachToRoot, bindingComponent);
    }
    public static ViewEditTextMultiLineCustomFieldBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewEditTextMultiLineCustomFieldBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then verifies the root tag in bind.
        return bind(inflater.inflate(R.layout.view_edit_text_multi_line_custom_field, null, false), bindingComponent);
    }
    public static ViewEditTextMultiLineCustomFieldBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewEditTextMultiLineCustomFieldBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other tag, including null, throws
        // RuntimeException.
        if (!"layout/view_edit_text_multi_line_custom_field_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewEditTextMultiLineCustomFieldBinding(bindingComponent, view);
    }
}
