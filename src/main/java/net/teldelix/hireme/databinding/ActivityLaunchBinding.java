/*
 * Binds the launch screen's single String variable, the url, to a text view. setUrl stores the
 * value and marks flag 0. executeBindings then clears the dirty bits and writes the url into
 * mboundView1 when flag 0 or the full-invalidation flag 1 is set. No observable object is
 * registered, so onFieldChange has nothing to handle.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.teldelix.hireme.R;

public class ActivityLaunchBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Lets mapBindings put the startup icon, which has an id but no expression, at index 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.startup_icon, 2);
    }

    // views
    public final ImageView startupIcon;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    // variables
    private String mUrl;
    // data binding
    private long mDirtyFlags = -1L;

    public ActivityLaunchBinding(DataBindingComponent bindingComponent, View root) {
        // Registers zero observed fields and fills three binding slots: root, text view and icon.
        // The icon keeps its tag because it was found by id.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.startupIcon = (ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns flag 1 alone; the 0x3 mask in executeBindings includes it, so the url is
            // rewritten even when it is unchanged.
            mDirtyFlags = 0x2L;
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
        switch (variableId) {
            case 32:
                setUrl((java.lang.String) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * A plain String carries no change listener, so no updateRegistration happens, and later
     * changes must come through this setter.
     */
    public void setUrl(String Url) {
        this.mUrl = Url;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    public String getUrl() {
        return mUrl;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String url = mUrl;
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, url);
        }
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ActivityLaunchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_launch, root, attachToRoot,
                bindingComponent);
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_launch, null, false), bindingComponent);
    }

    public static ActivityLaunchBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLaunchBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException unless the view's tag is this layout's root tag.
        if (!"layout/activity_launch_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLaunchBinding(bindingComponent, view);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): url
        flag 1 (0x2L): null
    flag mapping end*/
}
