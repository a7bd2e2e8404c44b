/*
 * Binds a FrameLayout holding an EditableBooleanView to four variables: a data map, a field name,
 * a label text and an editable flag. Each setter stores its value, sets one dirty bit and requests
 * a rebind. executeBindings later takes and clears those bits and pushes only the affected values
 * into the view. The checked state flows both ways. It is read from data.get(fieldName) into the
 * view, and a listener attached on a full rebind writes the view's state back into the map under
 * the same key.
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
import net.teldelix.hireme.util.ui.EditableBooleanView;

public class ViewBooleanPickerBinding extends ViewDataBinding {
    /**
     * Both are null because the layout has no included layouts and no views located only by id, so
     * mapBindings reaches the root and editBool through their binding tags.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private String mText;
    private boolean mIsEditable;
    private String mFieldName;
    private ObservableMap mData;
    public final EditableBooleanView editBool;
    private final FrameLayout mRootView;
    // Writes the checked state of editBool back into data under fieldName
    private InverseBindingListener editBoolcheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.Boolean checked = editBool.getChecked();
            // localize variables for thread safety
            String fieldName = mFieldName;
            ObservableMap data = mData;

            // setTo from ViewDataBinding puts checked into data under fieldName and does nothing
            // when data is null; if the map notifies on put, onChangeData marks the data bit and
            // another bind follows.
            setTo(data, fieldName, checked);
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;

    public ViewBooleanPickerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Index 0 is the root and index 1 the picker; clearing their tags afterwards removes the
        // binding markers from the views.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.editBool = (EditableBooleanView) bindings[1];
        this.editBool.setTag(null);
        this.mRootView = (FrameLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, and that pass also attaches the checked listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assigns rather than ORs, because 0x10 is part of every mask in
                // executeBindings, so this bit alone refreshes the whole view.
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
        // Maps variable ids to setters and returns false for an id this layout does not declare.
        // Id 16 is unboxed, so it needs a non-null Boolean.
        switch(variableId) {
            case 16 :
                setIsEditable((boolean) variable);
                return true;
            case 9 :
                setData((ObservableMap) variable);
                return true;
            case 30 :
                setText((String) variable);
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
        // Moves observation slot 0 to the new map, so its changes reach onFieldChange and the
        // previous map stops triggering rebinds.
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
    public void setText(String Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public String getText() {
        return mText;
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
        switch (localFieldId) {
            case 0 :
                return onChangeData((ObservableMap) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(ObservableMap Data, int fieldId) {
        switch (fieldId) {
        // Map changes arrive with field id 0 whatever key changed, so any entry change re-reads
        // data.get(fieldName). Returning true lets the base class schedule the rebind.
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
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setter that runs during the bind
        // leaves its bit set for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isEditable = false;
        ObservableMap data = null;
        java.lang.Boolean dataFieldnameBool = null;
        java.lang.Object dataFieldname = null;
        java.lang.String text = null;
        java.lang.String fieldName = null;

        isEditable = mIsEditable;
        data = mData;
        text = mText;
        fieldName = mFieldName;

        // The mask 0x19 combines data, fieldName and full rebind. For example, setFieldName alone
        // leaves 0x8, and 0x8 & 0x19 is non-zero, so the value is re-read; setText alone leaves
        // 0x4 and skips this block. A null map or a missing key passes null to setChecked, and a
        // non-Boolean value fails the cast.
        if ((dirtyFlags & 0x19L) != 0) {

                if (data != null) {
                    // read data.get(fieldName)
                    dataFieldname = data.get(fieldName);
                }


                // read (Boolean) data.get(fieldName)
                dataFieldnameBool = (java.lang.Boolean) dataFieldname;
        }
        if ((dirtyFlags & 0x19L) != 0) {

                this.editBool.setChecked(dataFieldnameBool);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            EditableBooleanView.setCheckedListener(this.editBool, editBoolcheckedAttrChanged);
        }
        // 0x12 is isEditable plus full rebind, and 0x14 below is text plus full rebind.
        if ((dirtyFlags & 0x12L) != 0) {

            this.editBool.setEditable(isEditable);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.editBool.setText(text);
        }
    }
    public static ViewBooleanPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewBooleanPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewBooleanPickerBinding>inflate(inflater, net.teldelix.hireme.R.layout.view_boolean_picker, root, attachToRoot, bindingComponent);
    }
    public static ViewBooleanPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewBooleanPickerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.teldelix.hireme.R.layout.view_boolean_picker, null, false), bindingComponent);
    }
    public static ViewBooleanPickerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewBooleanPickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root that carries this layout's binding tag is accepted; any other view throws.
        if (!"layout/view_boolean_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewBooleanPickerBinding(bindingComponent, view);
    }
}
