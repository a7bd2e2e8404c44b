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
 * Binds the chats tab title: a title text set by code, and a badge with the number of unread
 * messages, taken from chatViewModel.totalUnreadCount and hidden while it is 0.
 */
public class TextviewChatTitleWithBadgeBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The title has no binding expression; its slot 2 follows the root and the badge.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.psts_tab_title, 2);
    }
    // views
    @NonNull
    public final android.widget.TextView badge;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView pstsTabTitle;
    // variables
    private ChatsViewModel mChatViewModel;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1;

    public TextviewChatTitleWithBadgeBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed slot: the view model, for its totalUnreadCount.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.badge = (android.widget.TextView) bindings[1];
        this.badge.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pstsTabTitle = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Moves slot 0 to the new view model, so its count changes reach onChangeChatViewModel.
        updateRegistration(0, ChatViewModel);
        this.mChatViewModel = ChatViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
                return onChangeChatViewModel((net.teldelix.hireme.util.ui.ChatsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 (all properties) dirties like a new view model (0x1), 31 (totalUnreadCount) the
     * badge (0x2). Other fields are ignored.
     */
    private boolean onChangeChatViewModel(net.teldelix.hireme.util.ui.ChatsViewModel ChatViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 31: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        // chatViewModel.totalUnreadCount
        int chatViewModelTotalUnreadCount = 0;
        // String.valueOf(chatViewModel.totalUnreadCount)
        java.lang.String stringValueOfChatViewModelTotalUnreadCount = null;
        // HelperUtil.visible(chatViewModel.totalUnreadCount > 0)
        int chatViewModelTotalUnreadCountVisible = 0;
        // chatViewModel
        net.teldelix.hireme.util.ui.ChatsViewModel chatViewModel = mChatViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (chatViewModel != null) {
                    // read chatViewModel.totalUnreadCount
                    chatViewModelTotalUnreadCount = chatViewModel.getTotalUnreadCount();
                }

                // read String.valueOf(chatViewModel.totalUnreadCount)
                stringValueOfChatViewModelTotalUnreadCount = java.lang.String.valueOf(chatViewModelTotalUnreadCount);
                // read HelperUtil.visible(chatViewModel.totalUnreadCount > 0)
                chatViewModelTotalUnreadCountVisible = net.teldelix.hireme.util.HelperUtil.visible((chatViewModelTotalUnreadCount) > (0));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.badge, stringValueOfChatViewModelTotalUnreadCount);
            this.badge.setVisibility(chatViewModelTotalUnreadCountVisible);
        }
    }

    public static TextviewChatTitleWithBadgeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TextviewChatTitleWithBadgeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (TextviewChatTitleWithBadgeBinding) DataBindingUtil.inflate(inflater, R.layout.textview_chat_title_with_badge, root,
                attachToRoot, bindingComponent);
    }

    public static TextviewChatTitleWithBadgeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TextviewChatTitleWithBadgeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.textview_chat_title_with_badge, null, false), bindingComponent);
    }

    public static TextviewChatTitleWithBadgeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static TextviewChatTitleWithBadgeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from textview_chat_title_with_badge carries this tag.
        if (!"layout/textview_chat_title_with_badge_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TextviewChatTitleWithBadgeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): chatViewModel
        flag 1 (0x2L): chatViewModel.totalUnreadCount
        flag 2 (0x4L): null
    flag mapping end*/
}
