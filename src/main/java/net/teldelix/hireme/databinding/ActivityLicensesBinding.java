/*
 * Binds the activity_licenses layout, whose root is a ListView, to a LicensesViewModel that
 * getData hands back. The static inflate and bind methods build the binding after checking the
 * root view's layout tag. The constructor maps the views and then calls invalidateAll, which sets
 * the dirty mask and asks the base class to rebind. Pending work lives as bits in mDirtyFlags,
 * always read or written while synchronized on the instance, and executeBindings takes and clears
 * those bits in one locked step.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.employee.LicensesViewModel;

public class ActivityLicensesBinding extends ViewDataBinding {
    /**
     * There are no included layouts and no views found only by id, so mapBindings sees just the
     * single tagged root view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ListView fileList;
    private LicensesViewModel mData;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x2, the
     * whole-layout bit in the flag mapping below.
     */
    private long mDirtyFlags = -1;

    public ActivityLicensesBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument of 1 is the local field count, matching the single local field id 0
        // handled in onFieldChange.
        super(bindingComponent, root, 1);
        // Collects the tagged views into an array of size 1, and index 0 is the root ListView.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.fileList = (ListView) bindings[0];
        // Clears the layout marker tag that bind checked, so the view's plain tag is free again.
        this.fileList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                    // Assigns rather than ORs, so any earlier bits are replaced by the
                    // whole-layout bit.
                    mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; once executeBindings zeroes the flags, this returns
            // false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // data
            case 9 :
                setData((LicensesViewModel) variable);
                return true;
        }
        return false;
    }

    public void setData(LicensesViewModel Data) {
        // Stores only the reference: no dirty bit is set and no rebind is requested here.
        this.mData = Data;
    }

    public LicensesViewModel getData() {
        return mData;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((LicensesViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(LicensesViewModel Data, int fieldId) {
        switch (fieldId) {
            // all properties
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing together under the lock keeps bits set by another thread during
            // this pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityLicensesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityLicensesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root, attaching it only when attachToRoot is
        // true.
        return (ActivityLicensesBinding)DataBindingUtil.<ActivityLicensesBinding>inflate(inflater, net.teldelix.hireme.R.layout.activity_licenses, root, attachToRoot, bindingComponent);
    }
    public static ActivityLicensesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityLicensesBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then bind validates the root tag.
        return bind(inflater.inflate(net.teldelix.hireme.R.layout.activity_licenses, null, false), bindingComponent);
    }
    public static ActivityLicensesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityLicensesBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this exact tag, including one whose tag is null, raises RuntimeException
        // showing the tag found.
        if (!"layout/activity_licenses_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLicensesBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
