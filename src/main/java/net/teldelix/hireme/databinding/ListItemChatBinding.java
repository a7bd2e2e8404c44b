package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.teldelix.hireme.R;
import net.teldelix.hireme.services.LiveChat;

/**
 * Binds one row of the chat list to a LiveChat: its last message, the time of its last activity
 * (relative to now) and its unread count, hidden while 0. All three are observed, so the row
 * follows the chat while it is shown. The chat's name and avatar are filled in by code.
 */
public class ListItemChatBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no binding expressions, after the bound views 0 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.avatar, 4);
        sViewsWithIds.put(R.id.chat_name, 5);
    }
    // views
    @NonNull
    public final net.teldelix.hireme.util.ui.AvatarView avatar;
    @NonNull
    public final android.widget.TextView chatName;
    @NonNull
    public final android.widget.TextView date;
    @NonNull
    public final android.widget.TextView lastMessage;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView unreadCount;
    // variables
    private LiveChat mLiveChat;
    private java.util.Date mNow;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows it to 0x20.
     */
    private long mDirtyFlags = -1;

    public ListItemChatBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 observed slots: 0 liveChat.unread, 1 liveChat.lastMessage, 2 liveChat.updatedAt().
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.avatar = (net.teldelix.hireme.util.ui.AvatarView) bindings[4];
        this.chatName = (android.widget.TextView) bindings[5];
        this.date = (android.widget.TextView) bindings[2];
        this.date.setTag(null);
        this.lastMessage = (android.widget.TextView) bindings[1];
        this.lastMessage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.unreadCount = (android.widget.TextView) bindings[3];
        this.unreadCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x20 is the full-rebind bit. It lies inside the masks of all three bound values.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 18 is the id of liveChat and 24 the id of now. Other ids are reported as false.
            if (18 == variableId) {
                setLiveChat((net.teldelix.hireme.services.LiveChat) variable);
            }
            else if (24 == variableId) {
                setNow((java.util.Date) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setLiveChat(@Nullable net.teldelix.hireme.services.LiveChat LiveChat) {
        this.mLiveChat = LiveChat;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Nullable
    public net.teldelix.hireme.services.LiveChat getLiveChat() {
        return mLiveChat;
    }

    public void setNow(@Nullable java.util.Date Now) {
        this.mNow = Now;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Nullable
    public java.util.Date getNow() {
        return mNow;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Observable fields report every change with fieldId 0.
        if (fieldId != 0) {
            return false;
        }
        switch (localFieldId) {
            case 0 : {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 1 : {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 2 : {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change during this pass schedules
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // liveChat.unread
        android.databinding.ObservableInt liveChatUnread = null;
        // liveChat.unread.get()
        int liveChatUnreadGet = 0;
        // String.valueOf(liveChat.unread.get())
        java.lang.String stringValueOfLiveChatUnreadGet = null;
        // HelperUtil.visible(liveChat.unread.get() > 0)
        int liveChatUnreadGetVisible = 0;
        // liveChat.lastMessage
        android.databinding.ObservableField<java.lang.String> liveChatLastMessage = null;
        // liveChat.lastMessage.get()
        java.lang.String liveChatLastMessageGet = null;
        // liveChat.updatedAt()
        android.databinding.ObservableField<java.util.Date> liveChatUpdatedAt = null;
        // ChatsViewModel.formatLastActivity(liveChat.updatedAt().get(), now)
        java.lang.String formatLastActivity = null;
        // liveChat
        net.teldelix.hireme.services.LiveChat liveChat = mLiveChat;
        // now
        java.util.Date now = mNow;

        // 0x29: unread changed, new liveChat or full rebind
        if ((dirtyFlags & 0x29L) != 0) {
                if (liveChat != null) {
                    // read liveChat.unread
                    liveChatUnread = liveChat.getUnread();
                }
                updateRegistration(0, liveChatUnread);

                if (liveChatUnread != null) {
                    // read liveChat.unread.get()
                    liveChatUnreadGet = liveChatUnread.get();
                }
                stringValueOfLiveChatUnreadGet = java.lang.String.valueOf(liveChatUnreadGet);
                liveChatUnreadGetVisible = net.teldelix.hireme.util.HelperUtil.visible((liveChatUnreadGet) > (0));
        }
        // 0x2a: last message changed, new liveChat or full rebind
        if ((dirtyFlags & 0x2aL) != 0) {
                if (liveChat != null) {
                    // read liveChat.lastMessage
                    liveChatLastMessage = liveChat.getLastMessage();
                }
                updateRegistration(1, liveChatLastMessage);

                if (liveChatLastMessage != null) {
                    // read liveChat.lastMessage.get()
                    liveChatLastMessageGet = liveChatLastMessage.get();
                }
        }
        // 0x3c: activity changed, new liveChat, new now or full rebind
        if ((dirtyFlags & 0x3cL) != 0) {
                if (liveChat != null) {
                    // read liveChat.updatedAt()
                    liveChatUpdatedAt = liveChat.updatedAt();
                }
                updateRegistration(2, liveChatUpdatedAt);

                formatLastActivity = net.teldelix.hireme.util.ui.ChatsViewModel.formatLastActivity(
                        liveChatUpdatedAt != null ? liveChatUpdatedAt.get() : null, now);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.unreadCount, stringValueOfLiveChatUnreadGet);
            this.unreadCount.setVisibility(liveChatUnreadGetVisible);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.lastMessage, liveChatLastMessageGet);
        }
        if ((dirtyFlags & 0x3cL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.date, formatLastActivity);
        }
    }

    public static ListItemChatBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemChatBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ListItemChatBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_chat, root, attachToRoot,
                bindingComponent);
    }

    public static ListItemChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemChatBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.list_item_chat, null, false), bindingComponent);
    }

    public static ListItemChatBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemChatBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from list_item_chat carries this tag.
        if (!"layout/list_item_chat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemChatBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): liveChat.unread
        flag 1 (0x2L): liveChat.lastMessage
        flag 2 (0x4L): liveChat.updatedAt()
        flag 3 (0x8L): liveChat
        flag 4 (0x10L): now
        flag 5 (0x20L): null
    flag mapping end*/
}
