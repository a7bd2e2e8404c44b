/*
 * Binds a LinearLayout spinner of an up button, an edit text, a down button and an info text to a
 * single editable flag. setEditable stores the flag, sets dirty bit 0x1 and requests a rebind.
 * executeBindings then shows or hides both buttons through HelperUtil.visible and enables or
 * disables the edit text. No observable objects are registered, so only setter calls and
 * invalidateAll cause a rebind.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.HelperUtil;

public class ViewCustomSpinnerBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // spinner_info has an id but no binding expression, so it is found by id at index 4 and
        // its tag is left as it is.
        sViewsWithIds.put(R.id.spinner_info, 4);
    }
    // views
    public final ImageButton downButton;
    public final EditText editText;
    public final TextView spinnerInfo;
    public final ImageButton upButton;
    private final LinearLayout mRootView;

    public ViewCustomSpinnerBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Five views are mapped: 0 is the root, 1 the up button, 2 the edit text, 3 the down
        // button and 4 the info text.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.downButton = (ImageButton) bindings[3];
        this.downButton.setTag(null);
        this.editText = (EditText) bindings[2];
        this.editText.setTag(null);
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);
        this.spinnerInfo = (TextView) bindings[4];
        this.upButton = (ImageButton) bindings[1];
        this.upButton.setTag(null);
        setRootTag(root);
        // Instance field initializers run before this body, so mDirtyFlags is already -1 here and
        // becomes 0x2.
        invalidateAll();
    }

    /**
     * 0x1 means the editable flag changed and 0x2 means a full rebind. The value -1 marks
     * everything pending.
     */
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 10 is cast to Boolean and unboxed into setEditable, so a null value would fail; other
        // ids return false.
        switch(variableId) {
            case 10 :
                setEditable((java.lang.Boolean) variable);
                return true;
        }
        return false;
    }

    public void setEditable(boolean Editable) {
        this.mEditable = Editable;
        synchronized(this) {
            this.mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public boolean getEditable() {
        return mEditable;
    }
    private boolean mEditable;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock keeps a concurrent setter's bit for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int editableVisible = 0;
        boolean editable = false;

        editable = mEditable;

        // 0x3 is the editable bit plus full rebind, so either one recomputes the visibility code
        // from the current flag.
        if ((dirtyFlags & 0x3) != 0) {

                    // read HelperUtil.visible(editable)
                    editableVisible = HelperUtil.visible(editable);
        }
        if ((dirtyFlags & 0x3) != 0) {

            // Both buttons get the same visibility code, and the edit text follows the raw flag,
            // so all three change together in one pass.
            this.downButton.setVisibility(editableVisible);
            this.editText.setEnabled(editable);
            this.upButton.setVisibility(editableVisible);
        }
    }
    public static ViewCustomSpinnerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCustomSpinnerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewCustomSpinnerBinding>inflate(inflater, R.layout.view_custom_spinner, root, attachToRoot, bindingComponent);
    }
    public static ViewCustomSpinnerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCustomSpinnerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_custom_spinner, null, false), bindingComponent);
    }
    public static ViewCustomSpinnerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCustomSpinnerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other view throws.
        if (!"layout/view_custom_spinner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewCustomSpinnerBinding(bindingComponent, view);
    }
}
