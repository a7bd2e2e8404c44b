/*
 * Wraps an inflated list_item_typed_file layout and pushes two variables into it: a name string
 * into the file-name text and an editable flag into the clear view's visibility. Each setter
 * stores its value, raises its own bit in mDirtyFlags (0x1 name, 0x2 editable) and requests a
 * rebind. executeBindings then takes and zeroes the flags under the lock and touches only the
 * views whose bits are set. Bit 0x4 marks a full rebind and lies in both masks, so the
 * constructor's invalidateAll fills every view once.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.teldelix.hireme.R;

/**
 * One attached file: its name as text, and the clear button shown only while editable.
 */
public class ListItemTypedFileBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.file_name, 1);
        sViewsWithIds.put(R.id.clear, 2);
    }

    // views
    public final TextView fileName;
    public final View clear;
    // variables
    private String mName;
    private boolean mEditable;
    // data binding
    private long mDirtyFlags = -1L;

    public ListItemTypedFileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, whose binding tag is cleared next, and 1 and 2 are the
        // file-name and clear views, found by id through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.fileName = (TextView) bindings[1];
        this.clear = (View) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
            // 22 and 10 are the ids of the name and editable variables; any other id returns
            // false, telling the caller the variable is not part of this layout.
            case 22:
                setName((String) variable);
                return true;
            case 10:
                // The value must be a non-null Boolean, since it is unboxed for setEditable.
                setEditable((Boolean) variable);
                return true;
            default:
                return false;
        }
    }

    public void setName(String Name) {
        this.mName = Name;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    public String getName() {
        return mName;
    }

    public void setEditable(boolean Editable) {
        this.mEditable = Editable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public boolean getEditable() {
        return mEditable;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are read and cleared in one locked step, so a setter that runs during the update
        // leaves its bit set for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.fileName, mName);
        }
        // Example: after only setEditable(true), dirtyFlags is 0x2; 0x2 & 0x5 is 0, so the text is
        // left alone, while 0x2 & 0x6 is 2, so the clear view becomes VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
            this.clear.setVisibility(mEditable ? View.VISIBLE : View.GONE);
        }
    }

    public static ListItemTypedFileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemTypedFileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ListItemTypedFileBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_typed_file, root,
                attachToRoot, bindingComponent);
    }

    public static ListItemTypedFileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemTypedFileBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view whose tag is exactly this layout tag is accepted; any other view throws
        // before a binding is built.
        if (!"layout/list_item_typed_file_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemTypedFileBinding(bindingComponent, view);
    }
}
