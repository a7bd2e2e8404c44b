package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Chat;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.databinding.FragmentChatsBinding;
import net.teldelix.hireme.databinding.ListItemChatBinding;
import net.teldelix.hireme.databinding.TextviewChatTitleWithBadgeBinding;
import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.HelperUtil;

/**
 * The user's chats, most recent activity first, with their last message and unread count; its tab
 * title carries the number of all unread messages. Tapping a chat opens it. When the fragment has
 * arguments (content shared from another app, see ReceiveContentActivity), they are handed to the
 * picked chat, which sends them, and the sharing activity is finished.
 */
public class ChatsFragment extends FullScreenFragment {
    private static final String TAG = "ChatsFragment";

    @Inject
    ChatsViewModel chatsViewModel;
    @Inject
    DiLog log;

    @Nullable
    private TextviewChatTitleWithBadgeBinding titleBinding;

    @Override
    public int getTitleResource() {
        return R.string.chat;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.d(TAG, "onCreateView");
        FragmentChatsBinding binding = FragmentChatsBinding.inflate(inflater, container, false);
        // The adapter has to be set before the first binding pass, which fills it with the chats.
        final ChatsAdapter adapter = new ChatsAdapter(getActivity(), chatsViewModel);
        binding.chatList.setAdapter(adapter);
        binding.chatList.setEmptyText(R.string.no_messages);
        binding.chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChat(adapter.getItem(position));
            }
        });
        binding.setChatViewModel(chatsViewModel);
        return binding.getRoot();
    }

    /**
     * The tab title with a badge of the unread messages. The tab strip asks for it while the main
     * screen is created, possibly before this fragment is, so injection happens here if needed.
     */
    @Override
    public View getTitleView(@NonNull ViewGroup parent) {
        if (titleBinding == null) {
            inject(parent.getContext());
            titleBinding = TextviewChatTitleWithBadgeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            titleBinding.pstsTabTitle.setText(getTitleResource());
            titleBinding.setChatViewModel(chatsViewModel);
        }
        return titleBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatsViewModel != null) {
            chatsViewModel.dispose();
        }
    }

    private void inject(@NonNull Context context) {
        if (chatsViewModel == null) {
            ((App) context.getApplicationContext()).getComponent().getComponentController().getUserComponent().inject(this);
        }
    }

    private void openChat(@Nullable LiveChatService.ChatEntry entry) {
        if (entry == null) {
            return;
        }
        String chatId = entry.getChat().getObjectId();
        log.d(TAG, "open chat " + chatId);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra(ChatActivity.CHAT_ID, chatId);
        Bundle shareArguments = getArguments();
        if (shareArguments != null && !shareArguments.isEmpty()) {
            // The shared content goes to this one chat; the sharing screen is done with it.
            intent.putExtra(ReceiveContentActivity.shareArgumentName, shareArguments);
            startActivity(intent);
            getActivity().finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * One row per chat. The rows bind their chat's observable values themselves; name and avatar
     * are set here. Swiping the list down loads the chats again.
     */
    static class ChatsAdapter extends ArrayAdapter<LiveChatService.ChatEntry> implements RefreshableListView.RefreshableAdapter {
        private final ChatsViewModel viewModel;
        private final LayoutInflater inflater;

        ChatsAdapter(@NonNull Context context, @NonNull ChatsViewModel viewModel) {
            super(context, 0, new ArrayList<LiveChatService.ChatEntry>());
            this.viewModel = viewModel;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ListItemChatBinding binding;
            if (convertView == null) {
                binding = ListItemChatBinding.inflate(inflater, parent, false);
            } else {
                binding = DataBindingUtil.<ListItemChatBinding>bind(convertView);
            }
            LiveChatService.ChatEntry entry = getItem(position);
            binding.setLiveChat(entry);
            binding.setNow(new Date());
            if (entry != null) {
                Chat chat = entry.getChat();
                User user = viewModel.getCurrentUser();
                binding.chatName.setText(chat.getChatName(getContext(), user));
                HelperUtil.Companion.setChatIcon(binding.avatar, chat, user, getContext().getResources());
            }
            // Recycled rows must show their new chat at once, not after the next frame.
            binding.executePendingBindings();
            return binding.getRoot();
        }

        @Override
        public void refresh() {
            viewModel.refresh();
        }
    }
}
