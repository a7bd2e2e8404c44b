/*
 * Binds the chat screen layout to a ChatViewModel. The message ListView shows the model's
 * observable messages, and the new-message EditText is two-way bound to the model's current
 * message. setData, invalidateAll and observer callbacks routed through onFieldChange set bits in
 * mDirtyFlags. A scheduled executeBindings pass then snapshots and clears those bits and updates
 * only the views they cover. Slot 1 observes the model and slot 0 the messages list last read from
 * it. Instances come from the static inflate and bind methods.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.ChatViewModel;

public class ActivityChatBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linear_message_layout, 3);
        sViewsWithIds.put(R.id.empty_text_view, 4);
        sViewsWithIds.put(R.id.send_button, 5);
    }
    // views
    @NonNull
    public final android.widget.TextView emptyTextView;
    @NonNull
    public final android.widget.LinearLayout linearMessageLayout;
    // variables
    private ChatViewModel mData;
    // listeners
    private android.databinding.InverseBindingListener newMessageAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.currentMessage
            //         is data.setCurrentMessage((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(newMessage);
            // localize variables for thread safety
            // data
            net.teldelix.hireme.util.ui.ChatViewModel data = mData;

            boolean dataJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {
                data.setCurrentMessage(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Pending-update bits: 0x1 messages (list content or model property 20), 0x2 model replaced or
     * field 0 changed, 0x4 model property 8, 0x8 full refresh; starting at -1 marks everything
     * dirty until the constructor's invalidateAll overwrites it.
     */
    private long mDirtyFlags = -1;

    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.EditText newMessage;
    @NonNull
    public final android.widget.ListView messageList;
    @NonNull
    public final android.widget.ImageButton sendButton;

    public ActivityChatBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observer slots, indices 0 and 1 of updateRegistration.
        super(bindingComponent, root, 2);
        // Returns the 6 views in index order, 0 to 2 placed by layout tags and 3 to 5 by the ids
        // in sViewsWithIds; the tagged ones are cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.emptyTextView = (android.widget.TextView) bindings[4];
        this.linearMessageLayout = (android.widget.LinearLayout) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageList = (android.widget.ListView) bindings[1];
        this.messageList.setTag(null);
        this.newMessage = (android.widget.EditText) bindings[2];
        this.newMessage.setTag(null);
        this.sendButton = (android.widget.ImageButton) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough because 0x8 alone satisfies every mask
                // tested in executeBindings.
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

    /**
     * Only variable id 9 is accepted; any other id returns false, and a value of the wrong type
     * throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (9 == variableId) {
                setData((net.teldelix.hireme.util.ui.ChatViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setData(@Nullable net.teldelix.hireme.util.ui.ChatViewModel Data) {
        // Moves the slot 1 observer from the old model to the new one, or drops it for null, so
        // later property changes arrive through onFieldChange.
        updateRegistration(1, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Nullable
    public net.teldelix.hireme.util.ui.ChatViewModel getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDataMessages((android.databinding.ObservableList<net.teldelix.hireme.services.LiveMessage>) object, fieldId);
            case 1 :
                return onChangeData((net.teldelix.hireme.util.ui.ChatViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 marks the messages bit; other ids are ignored and return false.
     */
    private boolean onChangeDataMessages(android.databinding.ObservableList<net.teldelix.hireme.services.LiveMessage> DataMessages, int fieldId) {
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
    private boolean onChangeData(net.teldelix.hireme.util.ui.ChatViewModel Data, int fieldId) {
        // Field 0 dirties everything derived from the model, property 8 only the message text and
        // property 20 only the list, matching the masks in executeBindings.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 8: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 20: {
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
        // Reading and clearing under the lock means changes arriving while views update set fresh
        // bits and cause another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // data.messages
        android.databinding.ObservableList<net.teldelix.hireme.services.LiveMessage> dataMessages = null;
        // data.currentMessage
        java.lang.String dataCurrentMessage = null;
        // data
        net.teldelix.hireme.util.ui.ChatViewModel data = mData;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xb is 0x1|0x2|0x8, so the list is re-read when it changed, the model was replaced
            // or on a full refresh; for example flags 0x4 skip it and flags 0x1 run it.
            if ((dirtyFlags & 0xbL) != 0) {
                if (data != null) {
                    // read data.messages
                    dataMessages = data.getMessages();
                }
                // Points slot 0 at the list just read, replacing any earlier list, so item changes
                // raise bit 0x1; a null list leaves slot 0 unobserved.
                updateRegistration(0, dataMessages);
            }
            // 0xe is 0x2|0x4|0x8, so a change to model property 8 refreshes the text without
            // touching the list.
            if ((dirtyFlags & 0xeL) != 0) {
                if (data != null) {
                    // read data.currentMessage
                    dataCurrentMessage = data.getCurrentMessage();
                }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            net.teldelix.hireme.util.ui.RefreshableListView.bindList(this.messageList, dataMessages);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.newMessage, dataCurrentMessage);
        }
        // The watcher feeding newMessageAttrChanged is attached only on a full refresh, since it
        // stays installed on the EditText.
        if ((dirtyFlags & 0x8L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.newMessage, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, newMessageAttrChanged);
        }
    }

    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ActivityChatBinding) DataBindingUtil.inflate(inflater, R.layout.activity_chat, root, attachToRoot,
                bindingComponent);
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_chat, null, false), bindingComponent);
    }

    public static ActivityChatBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root tag identifies the activity_chat layout; any other view throws RuntimeException
     * before a binding is built.
     */
    public static ActivityChatBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_chat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChatBinding(bindingComponent, view);
    }
}
