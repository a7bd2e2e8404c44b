package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.ChatsViewModel;

/**
 * Binds fragment_chats to a ChatsViewModel: the chat list shows chatViewModel.chats and follows
 * every change of that list.
 */
public class FragmentChatsBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final net.teldelix.hireme.util.ui.RefreshableListView chatList;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    private ChatsViewModel mChatViewModel;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1;

    public FragmentChatsBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 observed slots: 0 for chatViewModel.chats and 1 for the view model.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.chatList = (net.teldelix.hireme.util.ui.RefreshableListView) bindings[1];
        this.chatList.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 5 is the id of the chatViewModel variable. Any other id is reported as false.
            if (5 == variableId) {
                setChatViewModel((net.teldelix.hireme.util.ui.ChatsViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setChatViewModel(@Nullable net.teldelix.hireme.util.ui.ChatsViewModel ChatViewModel) {
        // Moves slot 1 to the new view model, so its property changes reach onChangeChatViewModel.
        updateRegistration(1, ChatViewModel);
        this.mChatViewModel = ChatViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public net.teldelix.hireme.util.ui.ChatsViewModel getChatViewModel() {
        return mChatViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChatViewModelChats((android.databinding.ObservableList<net.teldelix.hireme.services.LiveChatService.ChatEntry>) object, fieldId);
            case 1 :
                return onChangeChatViewModel((net.teldelix.hireme.util.ui.ChatsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Any change to the list (added, removed or moved chats) rebinds the list (0x1).
     */
    private boolean onChangeChatViewModelChats(android.databinding.ObservableList<net.teldelix.hireme.services.LiveChatService.ChatEntry> ChatViewModelChats, int fieldId) {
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
    /**
     * fieldId 0 (all properties) dirties like a new view model (0x2), 6 (chats) the list (0x4).
     * Other fields are ignored.
     */
    private boolean onChangeChatViewModel(net.teldelix.hireme.util.ui.ChatsViewModel ChatViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 6: {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // chatViewModel.chats
        android.databinding.ObservableList<net.teldelix.hireme.services.LiveChatService.ChatEntry> chatViewModelChats = null;
        // chatViewModel
        net.teldelix.hireme.util.ui.ChatsViewModel chatViewModel = mChatViewModel;

        if ((dirtyFlags & 0xfL) != 0) {

                if (chatViewModel != null) {
                    // read chatViewModel.chats
                    chatViewModelChats = chatViewModel.getChats();
                }
                // Points the slot-0 observer at the current list. A null list clears the slot.
                updateRegistration(0, chatViewModelChats);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            net.teldelix.hireme.util.ui.RefreshableListView.bindList(this.chatList, chatViewModelChats);
        }
    }

    public static FragmentChatsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentChatsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (FragmentChatsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_chats, root, attachToRoot,
                bindingComponent);
    }

    public static FragmentChatsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentChatsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_chats, null, false), bindingComponent);
    }

    public static FragmentChatsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentChatsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from fragment_chats carries this tag.
        if (!"layout/fragment_chats_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChatsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): chatViewModel.chats
        flag 1 (0x2L): chatViewModel
        flag 2 (0x4L): chatViewModel.chats (property)
        flag 3 (0x8L): null
    flag mapping end*/
}
