/*
 * Binds one EditableTextView both ways to one entry of an observable map. The text shown is
 * data.get(fieldName), and edits in the view are written back under the same key. Each setter
 * records which input changed as a bit in mDirtyFlags and requests a rebind; executeBindings later
 * takes and clears those bits and pushes only the affected values into the view. Changes inside
 * the registered map set the data bit as well, through onFieldChange. The static inflate and bind
 * methods build instances that start with the full-refresh bit set, so the first pass applies
 * every value and installs the text listener.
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

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.EditableTextView;

public class ViewEditTextCustomFieldBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null: the layout has no included layouts and no extra views looked up
        // only by id.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final EditableTextView editTextField;
    // variables
    private ObservableMap mData;
    private String mFieldName;
    private boolean mIsEditable;
    /**
     * Handles the view-to-map direction: when the view reports a text change, the current text is
     * written into data under fieldName via setTo. Both fields are copied to locals first so each
     * is read once, even if a setter runs on another thread meanwhile.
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

    public ViewEditTextCustomFieldBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots this binding listens to; slot 0 is used for data
        // in setData.
        super(bindingComponent, root, 1);
        // Collects the layout's bound views into an array of size 1; index 0 is the edit field.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.editTextField = (EditableTextView) bindings[0];
        this.editTextField.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass with only the full-refresh bit set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone is enough, because every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x8L;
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
        // Routes a variable to its setter by id; any other id returns false so the caller knows
        // this layout has no such variable. Case 16 unboxes, so a null Boolean throws
        // NullPointerException.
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
        // Moves the slot-0 map listener onto the new map, so later changes inside data come back
        // through onFieldChange.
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
        // localFieldId is the slot number given to updateRegistration; only slot 0 exists here.
        switch (localFieldId) {
            case 0 :
                return onChangeData((ObservableMap) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(ObservableMap data, int fieldId) {
        // Only fieldId 0 marks data dirty and returns true; any other id returns false and
        // requests nothing.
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

    @Override
    protected void executeBindings() {
        // Takes and clears the dirty bits under the lock, so a setter that runs during this pass
        // leaves fresh bits for the next pass instead of being lost. Example: after setFieldName
        // alone, dirtyFlags is 0x4. 0x4 & 0xd is nonzero, so the text is re-read and set, while
        // 0x4 & 0xa is zero, so editability is left alone.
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

        // 0xd covers data, fieldName and full refresh. With a null map the lookup is skipped and
        // the view receives null text. A stored value that is not a String or null makes the cast
        // throw ClassCastException.
        if ((dirtyFlags & 0xdL) != 0) {
            if (data != null) {
                // read data.get(fieldName)
                dataGetFieldNameObject = data.get(fieldName);
            }
            dataGetFieldName = (java.lang.String) dataGetFieldNameObject;
        }

        // 0xa covers isEditable and full refresh.
        if ((dirtyFlags & 0xaL) != 0) {
            this.editTextField.setEditable(isEditable);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.editTextField.setText(dataGetFieldName);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The inverse listener is attached only on a full refresh, so later partial passes
            // leave it in place.
            EditableTextView.setTextListener(this.editTextField, editTextFieldtextAttrChanged);
        }
    }

    public static ViewEditTextCustomFieldBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewEditTextCustomFieldBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewEditTextCustomFieldBinding)DataBindingUtil.<ViewEditTextCustomFieldBinding>inflate(inflater, R.layout.view_edit_text_custom_field, root, attachToRoot, bindingComponent);
    }
    public static ViewEditTextCustomFieldBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewEditTextCustomFieldBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks and binds the new root.
        return bind(inflater.inflate(R.layout.view_edit_text_custom_field, null, false), bindingComponent);
    }
    public static ViewEditTextCustomFieldBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewEditTextCustomFieldBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses a view whose tag is not this layout's root tag, throwing a RuntimeException that
        // names the tag found.
        if (!"layout/view_edit_text_custom_field_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewEditTextCustomFieldBinding(bindingComponent, view);
    }
}
