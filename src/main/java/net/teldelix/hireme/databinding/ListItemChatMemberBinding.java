package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.AvatarView;

/**
 * Binds one member row of the chat info screen: the name and the e-mail (or website) text. The
 * avatar is exposed for code to fill in.
 */
public class ListItemChatMemberBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final AvatarView avatar;
    public final TextView email;
    private final LinearLayout mboundView0;
    public final TextView name;
    private String mNameData;
    private String mEmailData;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.avatar, 3);
    }

    public ListItemChatMemberBinding(DataBindingComponent bindingComponent, View root) {
        // Both variables are plain strings, so nothing is observed.
        super(bindingComponent, root, 0);
        // 0 is the root, 1 and 2 the tagged name and e-mail views, 3 the avatar found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.avatar = (AvatarView) bindings[3];
        this.email = (TextView) bindings[2];
        this.email.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name = (TextView) bindings[1];
        this.name.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the invalidate bit; it lies inside both the 0x5 and 0x6 masks.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // nameData
            case 23:
                setNameData((String) variable);
                return true;
            // emailData
            case 11:
                setEmailData((String) variable);
                return true;
        }
        return false;
    }

    public void setNameData(String NameData) {
        this.mNameData = NameData;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    public String getNameData() {
        return mNameData;
    }

    public void setEmailData(String EmailData) {
        this.mEmailData = EmailData;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public String getEmailData() {
        return mEmailData;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field changes are handled.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String nameData = mNameData;
        java.lang.String emailData = mEmailData;

        // 0x5: nameData or full rebind
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, nameData);
        }
        // 0x6: emailData or full rebind
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.email, emailData);
        }
    }

    public static ListItemChatMemberBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemChatMemberBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ListItemChatMemberBinding) DataBindingUtil.<ListItemChatMemberBinding>inflate(inflater, net.teldelix.hireme.R.layout.list_item_chat_member, root, attachToRoot, bindingComponent);
    }

    public static ListItemChatMemberBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemChatMemberBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.teldelix.hireme.R.layout.list_item_chat_member, null, false), bindingComponent);
    }

    public static ListItemChatMemberBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemChatMemberBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from list_item_chat_member, whose root carries this tag.
        if (!"layout/list_item_chat_member_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemChatMemberBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): nameData
        flag 1 (0x2L): emailData
        flag 2 (0x4L): null
    flag mapping end*/
}
