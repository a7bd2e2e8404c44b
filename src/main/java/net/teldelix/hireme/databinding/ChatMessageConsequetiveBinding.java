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

/**
 * Binds one chat row that continues a run of messages from the same sender, so it has no name,
 * avatar or date. As in chat_message, the only bound value is the loading panel's visibility,
 * taken from data.attachmentPending; the message view is filled in by code.
 */
public class ChatMessageConsequetiveBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView chatMessage;
    public final RelativeLayout loadingPanel;
    public final RelativeLayout parentLayout;
    public final ProgressBar progressBar;
    private LiveMessage mData;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.chat_message, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
    }

    public ChatMessageConsequetiveBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots: the message is not observed, changes show after setData.
        super(bindingComponent, root, 0);
        // Indexes 2 and 3 come from the id map, 0 and 1 from layout tags, giving 4 slots in all.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.chatMessage = (TextView) bindings[2];
        this.loadingPanel = (RelativeLayout) bindings[1];
        this.loadingPanel.setTag(null);
        this.parentLayout = (RelativeLayout) bindings[0];
        this.parentLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate bit, inside the 0x3 mask, so the first pass runs even when no
            // message is set.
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
        // Nothing is registered, so no field changes are handled.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dataAttachmentPending = false;
        int dataAttachmentPendingViewVISIBLEViewGONE = 0;
        net.teldelix.hireme.services.LiveMessage data = mData;
        if ((dirtyFlags & 0x3L) != 0) {

            // With no message, attachmentPending stays false and the panel is set to GONE.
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

            if (dataAttachmentPending) {
                dataAttachmentPendingViewVISIBLEViewGONE = android.view.View.VISIBLE;
            } else {
                dataAttachmentPendingViewVISIBLEViewGONE = android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.loadingPanel.setVisibility(dataAttachmentPendingViewVISIBLEViewGONE);
        }
    }

    public static ChatMessageConsequetiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ChatMessageConsequetiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ChatMessageConsequetiveBinding) DataBindingUtil.<ChatMessageConsequetiveBinding>inflate(inflater, net.teldelix.hireme.R.layout.chat_message_consequetive, root, attachToRoot, bindingComponent);
    }

    public static ChatMessageConsequetiveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ChatMessageConsequetiveBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.teldelix.hireme.R.layout.chat_message_consequetive, null, false), bindingComponent);
    }

    public static ChatMessageConsequetiveBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ChatMessageConsequetiveBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from chat_message_consequetive, whose root carries this tag.
        if (!"layout/chat_message_consequetive_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatMessageConsequetiveBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
        flag 2 (0x4L): android.view.View.GONE
        flag 3 (0x8L): android.view.View.VISIBLE
    flag mapping end*/
}
