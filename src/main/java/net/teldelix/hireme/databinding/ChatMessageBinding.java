/*
 * Binds a chat_message row layout to a LiveMessage, where the binding drives only the loading
 * panel's visibility from the message's attachmentPending flag. The name, date, avatar, text and
 * progress bar views are exposed as fields for other code to fill directly. setData and
 * invalidateAll set bits in mDirtyFlags and request a rebind, and executeBindings then takes those
 * bits and shows or hides loadingPanel. The model itself is not observed, since the constructor
 * declares zero local fields and onFieldChange returns false, so a change inside a LiveMessage
 * appears only after setData or invalidateAll.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.services.LiveMessage;
import net.teldelix.hireme.util.ui.AvatarView;

public class ChatMessageBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists the views that have only an id; their indexes 2 to 6 follow the tagged views at 0 and
     * 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final AvatarView avatar;
    public final TextView chatMessage;
    public final TextView date;
    public final RelativeLayout loadingPanel;
    public final TextView name;
    public final RelativeLayout parentLayout;
    public final ProgressBar progressBar;
    private LiveMessage mData;
    /**
     * All bits start set, and the constructor's invalidateAll then replaces them with 0x2.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.name, 2);
        sViewsWithIds.put(R.id.date, 3);
        sViewsWithIds.put(R.id.avatar, 4);
        sViewsWithIds.put(R.id.chat_message, 5);
        sViewsWithIds.put(R.id.progress_bar, 6);
    }

    public ChatMessageBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields, so no observable is ever registered for this binding.
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0, loadingPanel at 1, and five id-only views.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.avatar = (AvatarView) bindings[4];
        this.chatMessage = (TextView) bindings[5];
        this.date = (TextView) bindings[3];
        this.loadingPanel = (RelativeLayout) bindings[1];
        // loadingPanel carries a binding tag because its visibility is bound; the plain id views
        // keep theirs.
        this.loadingPanel.setTag(null);
        this.name = (TextView) bindings[2];
        this.parentLayout = (RelativeLayout) bindings[0];
        this.parentLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 replaces any pending bits with the whole-layout bit.
            mDirtyFlags = 0x2L;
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
            // data
            case 9:
                setData((LiveMessage) variable);
                return true;
        }
        return false;
    }

    public void setData(LiveMessage Data) {
        // Setting a new message, including null, marks bit 0x1 so the next pass rereads it.
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public LiveMessage getData() {
        return mData;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change notification is ignored.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing together under the lock keeps concurrent invalidations for the
            // next pass.
            mDirtyFlags = 0;
        }
        boolean dataAttachmentPending = false;
        int dataAttachmentPendingViewVISIBLEViewGONE = 0;
        net.teldelix.hireme.services.LiveMessage data = mData;
        // 0x3 means a new message (0x1) or a full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {


            // With a null message the flag stays false, which leads to GONE.
            if (data != null) {
                // read data.attachmentPending
                dataAttachmentPending = data.isAttachmentPending();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (dataAttachmentPending) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }

            // For example, attachmentPending true gives VISIBLE, while false or a null message
            // gives GONE, which removes the panel from layout.
            if (dataAttachmentPending) {
                dataAttachmentPendingViewVISIBLEViewGONE = android.view.View.VISIBLE;
            } else {
                dataAttachmentPendingViewVISIBLEViewGONE = android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The visibility is written only on passes triggered by setData or invalidateAll.
            this.loadingPanel.setVisibility(dataAttachmentPendingViewVISIBLEViewGONE);
        }
    }

    public static ChatMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ChatMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates chat_message into root, attaching it only if attachToRoot is
        // true.
        return (ChatMessageBinding) DataBindingUtil.<ChatMessageBinding>inflate(inflater, net.teldelix.hireme.R.layout.chat_message, root, attachToRoot, bindingComponent);
    }

    public static ChatMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ChatMessageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then bind checks the root tag.
        return bind(inflater.inflate(net.teldelix.hireme.R.layout.chat_message, null, false), bindingComponent);
    }

    public static ChatMessageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ChatMessageBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag, or a RuntimeException shows the tag found.
        if (!"layout/chat_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatMessageBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
        flag 2 (0x4L): android.view.View.GONE
        flag 3 (0x8L): android.view.View.VISIBLE
    flag mapping end*/
}
