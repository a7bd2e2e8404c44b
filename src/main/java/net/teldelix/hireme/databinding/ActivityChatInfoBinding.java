/*
 * Binds the chat information layout to a ChatInfoViewModel and a Context. The model's chat
 * supplies the shown name and chat-type text. Whether it has a job offer decides the type icon's
 * visibility and whether the extra-information area is clickable. setData, setContext,
 * invalidateAll and property callbacks from the observed model set bits in mDirtyFlags, and
 * executeBindings later reads and clears them and updates the affected views. The Context is
 * stored but not observed and is handed to the chat when its name and type text are produced, so
 * replacing it requires setContext.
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
import net.teldelix.hireme.util.ui.ChatInfoViewModel;

public class ActivityChatInfoBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.avatar, 7);
        sViewsWithIds.put(R.id.chat_members_label, 8);
        sViewsWithIds.put(R.id.chats_fragment_holder, 9);
        sViewsWithIds.put(R.id.chat_members_linear_layout, 10);
    }
    // views
    @Nullable
    public final net.teldelix.hireme.util.ui.AvatarView avatar;
    @Nullable
    public final android.widget.RelativeLayout chatExtraInformationLayout;
    @Nullable
    public final android.widget.TextView chatMembersLabel;
    @Nullable
    public final android.widget.LinearLayout chatMembersLinearLayout;
    @Nullable
    public final android.widget.TextView chatName;
    @Nullable
    public final android.widget.TextView chatType;
    @Nullable
    public final android.widget.ImageView chatTypeImage;
    @Nullable
    public final android.widget.TextView chatTypeLabel;
    @Nullable
    public final android.widget.FrameLayout chatsExtraInfoHolder;
    @Nullable
    public final android.widget.FrameLayout chatsFragmentHolder;
    // variables
    private android.content.Context mContext;
    private ChatInfoViewModel mData;
    /**
     * Pending-update bits: 0x1 model replaced or field 0 changed, 0x2 context replaced, 0x4 model
     * property 4 changed, 0x8 full refresh; -1 marks everything dirty until invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public ActivityChatInfoBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observer slot, slot 0, used for the view model.
        super(bindingComponent, root, 1);
        // Maps 11 views from the tree; the bound ones have their layout tags cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.avatar = (net.teldelix.hireme.util.ui.AvatarView) bindings[7];
        this.chatExtraInformationLayout = (android.widget.RelativeLayout) bindings[4];
        this.chatExtraInformationLayout.setTag(null);
        this.chatMembersLabel = (android.widget.TextView) bindings[8];
        this.chatMembersLinearLayout = (android.widget.LinearLayout) bindings[10];
        this.chatName = (android.widget.TextView) bindings[1];
        this.chatName.setTag(null);
        this.chatType = (android.widget.TextView) bindings[5];
        this.chatType.setTag(null);
        this.chatTypeImage = (android.widget.ImageView) bindings[6];
        this.chatTypeImage.setTag(null);
        this.chatTypeLabel = (android.widget.TextView) bindings[2];
        this.chatTypeLabel.setTag(null);
        this.chatsExtraInfoHolder = (android.widget.FrameLayout) bindings[3];
        this.chatsExtraInfoHolder.setTag(null);
        this.chatsFragmentHolder = (android.widget.FrameLayout) bindings[9];
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone satisfies both masks in executeBindings, so assigning it gives a
                // complete refresh.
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
     * Variable id 9 sets the model and 7 the context; other ids return false, and a value of the
     * wrong type throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (9 == variableId) {
                setData((net.teldelix.hireme.util.ui.ChatInfoViewModel) variable);
            }
            else if (7 == variableId) {
                setContext((android.content.Context) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setData(@Nullable net.teldelix.hireme.util.ui.ChatInfoViewModel Data) {
        // Re-targets the slot 0 observer to the new model, or to none for null, so its property
        // changes reach onChangeData.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Nullable
    public net.teldelix.hireme.util.ui.ChatInfoViewModel getData() {
        return mData;
    }

    public void setContext(@Nullable android.content.Context Context) {
        // There is no updateRegistration here: the Context is not observed, so only this setter
        // marks bit 0x2.
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Nullable
    public android.content.Context getContext() {
        return mContext;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((net.teldelix.hireme.util.ui.ChatInfoViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(net.teldelix.hireme.util.ui.ChatInfoViewModel Data, int fieldId) {
        // Field 0 marks the whole model dirty; property 4 marks 0x4, which reaches both the text
        // views and the job-offer views; other ids are ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 4: {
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
        // Snapshot-and-clear under the lock keeps updates that arrive during this pass for the
        // next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // data.chat.jobOffer
        net.teldelix.hireme.data.JobOffer dataChatJobOffer = null;
        // data.chat.jobOffer != null
        boolean dataChatJobOfferJavaLangObjectNull = false;
        // data.chat
        net.teldelix.hireme.data.Chat dataChat = null;
        // data.chat.chatTypeWithExtraInformation
        java.lang.String dataChatChatTypeWithExtraInformation = null;
        // HelperUtil.visible(data.chat.chatTypeWithExtraInformation != null)
        int dataChatChatTypeWithExtraInformationVisible = 0;
        // context
        android.content.Context context = mContext;
        // data.chat.chatName
        java.lang.String dataChatChatName = null;
        // data
        net.teldelix.hireme.util.ui.ChatInfoViewModel data = mData;
        // HelperUtil.visible(data.chat.jobOffer != null)
        int dataChatJobOfferVisible = 0;

        // Mask 0xf matches any bit. Each pass re-reads the chat, so a null model or chat leaves
        // name and type null. That empties those text views and passes HelperUtil.visible(false)
        // to the type label and the extra-info holder.
        if ((dirtyFlags & 0xfL) != 0) {

                if (data != null) {
                    // read data.chat
                    dataChat = data.getChat();
                }

                // Both strings take the context, which is why a context change (0x2) falls inside
                // this mask.
                if (dataChat != null) {
                    // read data.chat.chatTypeWithExtraInformation
                    dataChatChatTypeWithExtraInformation = dataChat.getChatTypeWithExtraInformation(context);
                    // read data.chat.chatName
                    dataChatChatName = dataChat.getChatName(context);
                }

                // read data.chat.chatTypeWithExtraInformation != null
                boolean dataChatChatTypeWithExtraInformationJavaLangObjectNull = (dataChatChatTypeWithExtraInformation) != (null);
                // read HelperUtil.visible(data.chat.chatTypeWithExtraInformation != null)
                dataChatChatTypeWithExtraInformationVisible = net.teldelix.hireme.util.HelperUtil.visible(dataChatChatTypeWithExtraInformationJavaLangObjectNull);

                // 0xd is 0x1|0x4|0x8 and leaves out the context bit. Flags 0x2 from setContext
                // skip the job-offer read, since it does not use the context. Flags 0x4 run it.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (dataChat != null) {
                            // read data.chat.jobOffer
                            dataChatJobOffer = dataChat.getJobOffer();
                        }

                        // read data.chat.jobOffer != null
                        dataChatJobOfferJavaLangObjectNull = (dataChatJobOffer) != (null);
                        // read HelperUtil.visible(data.chat.jobOffer != null)
                        dataChatJobOfferVisible = net.teldelix.hireme.util.HelperUtil.visible(dataChatJobOfferJavaLangObjectNull);
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Clickability follows the raw null test and visibility the converted value; with no
            // job offer the layout is not clickable.
            this.chatExtraInformationLayout.setClickable(dataChatJobOfferJavaLangObjectNull);
            this.chatTypeImage.setVisibility(dataChatJobOfferVisible);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chatName, dataChatChatName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chatType, dataChatChatTypeWithExtraInformation);
            // The type label and the extra-info holder share one visibility value, tied to whether
            // the chat has type text.
            this.chatTypeLabel.setVisibility(dataChatChatTypeWithExtraInformationVisible);
            this.chatsExtraInfoHolder.setVisibility(dataChatChatTypeWithExtraInformationVisible);
        }
    }

    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static ActivityChatInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityChatInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ActivityChatInfoBinding) DataBindingUtil.inflate(inflater, R.layout.activity_chat_info, root,
                attachToRoot, bindingComponent);
    }

    public static ActivityChatInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and then goes through the tag check in bind.
     */
    public static ActivityChatInfoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_chat_info, null, false), bindingComponent);
    }

    public static ActivityChatInfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a view whose root tag names the activity_chat_info layout is accepted; anything else
     * throws RuntimeException.
     */
    public static ActivityChatInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_chat_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChatInfoBinding(bindingComponent, view);
    }
}
