/*
 * Shows the current employer's favorites in a refreshable list: tapping a row offers a chat,
 * long-pressing offers removal, and the options menu opens a dialog that finds a person by email
 * or phone and adds them. The static addEmployeeToGroups adds a member id to the company's groups.
 * With exactly one group it adds directly; otherwise it first shows a picker. Each nested dialog
 * gets its collaborators through fields set before show(), and it closes itself in onCreate when
 * those fields are missing. The single FavoritesAdapter holds the shown list, and loading,
 * refreshing, adding and removing all replace or change that list and notify the ListView.
 */
package net.teldelix.hireme.employer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.SaveCallback;
import net.teldelix.hireme.data.Applicant;
import net.teldelix.hireme.data.Chat;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.GroupMember;
import net.teldelix.hireme.data.JsonCompany;
import net.teldelix.hireme.data.JsonEmployee;
import net.teldelix.hireme.data.JsonUserGroup;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.services.FavoritesService;
import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.error.LegacyCleverFindCallback;
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback;
import net.teldelix.hireme.util.ui.ChatActivity;
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment;
import net.teldelix.hireme.util.ui.EmployeeAdapter;
import net.teldelix.hireme.util.ui.EnterDataDialogFragment;
import net.teldelix.hireme.util.ui.ErrorDialogFragment;
import net.teldelix.hireme.util.ui.FullScreenFragment;
import net.teldelix.hireme.util.ui.MultipleChoiceDialogFragment;
import net.teldelix.hireme.util.ui.ProgressFragment;
import net.teldelix.hireme.util.ui.RefreshableListView;

public class FavoritesFragment extends FullScreenFragment {

    private static final String TAG = "FavoritesFragment";

    /**
     * These three fields are filled only when onCreateView finds an attached activity and injects
     * through the employer component. Until then they are null, and every method that uses them
     * depends on that injection having run.
     */
    @SuppressWarnings({"NullableProblems", "NullableProblems"}) // apiService cannot really be null after @Inject
    @NonNull
    @Inject
    ApiService apiService;
    @Inject
    LiveChatService chatService;
    @Inject
    DiErrorHandler errorHandler;

    /**
     * Created in onCreateView only when an activity is attached. The same instance is handed to
     * the delete and add dialogs so that their results change the visible list directly.
     */
    private FavoritesAdapter favoritesAdapter;

    @StringRes
    @Override
    public int getTitleResource() {
        return R.string.favorites_title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, and the add action never appears.
        setHasOptionsMenu(true);
        final Activity activity = getActivity();
        // Injection must run before fetchFavoritesInBackground, because that method's failure path
        // uses errorHandler. The adapter must exist before the fetch callback calls setFavorites
        // on it.
        if (activity != null) {
            ((App) activity.getApplication()).getComponent()
                    .getComponentController()
                    .getEmployerComponent()
                    .inject(this);

            favoritesAdapter = new FavoritesAdapter(activity);
        }
        // The load starts before the view is built. Its callback fills the adapter whenever it
        // returns, and the list shows the data because the same adapter is attached below.
        fetchFavoritesInBackground();

        RefreshableListView rootView = new RefreshableListView(activity);
        rootView.setEmptyText(R.string.empty_favorites_list);

        // Set the adapter
        ListView favoritesList = (ListView) rootView.findViewById(R.id.list);

        // The empty view is shown by the ListView whenever the adapter reports no items, for
        // example before the first fetch returns or after the last favorite is removed.
        TextView emptyText = (TextView) rootView.findViewById(R.id.empty);
        emptyText.setText(R.string.empty_favorites_list);
        favoritesList.setEmptyView(emptyText);

        // FavoritesAdapter also implements RefreshableListView.RefreshableAdapter, and its
        // refresh() reloads the favorites from the employer.
        rootView.setAdapter(favoritesAdapter);

        favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(@SuppressWarnings("unused") AdapterView<?> adapterView, @SuppressWarnings("unused") View view,
                                    int i, @SuppressWarnings("unused") long l) {
                MyLog.v(TAG, "Favorite item clicked");
                // The clicked position indexes the adapter's favorites list directly, and every
                // item there is a GroupMember.
                GroupMember user = (GroupMember) favoritesAdapter.getItem(i);
                try {
                    if (activity != null) {
                        ChatFavoriteDialogFragment chatFavoriteDialogFragment = new ChatFavoriteDialogFragment();
                        // setData must come before show(): onCreateDialog reads user, chatService
                        // and activity, and onCreate dismisses the dialog when user is still null.
                        chatFavoriteDialogFragment.setData(user, chatService, activity);
                        chatFavoriteDialogFragment.show(getFragmentManager(), "callFavoriteDialog");
                    }
                } catch (NullPointerException e) {
                    errorHandler.logException(e);
                }
            }
        });
        favoritesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           @SuppressWarnings("unused") View view, int position,
                                           @SuppressWarnings("unused") long id) {
                DeleteConfirmationDialogFragment dialog = new DeleteConfirmationDialogFragment();
                // The outer class can assign these private fields because the dialog is a nested
                // class. The dialog needs all three before it is shown.
                dialog.favorite = (GroupMember) parent.getItemAtPosition(position);
                dialog.adapter = favoritesAdapter;
                dialog.errorHandler = errorHandler;
                dialog.show(getFragmentManager(), "deleteFavoriteConfimationDialog");
                // Returning true consumes the long press, so the click listener does not also open
                // the chat dialog for the same touch.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu,
                                    @NonNull final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_employer_favorites, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        final boolean result;
        if (item.getItemId() == R.id.action_add_favorite) {
            AddFavoriteDialogFragment f = new AddFavoriteDialogFragment();
            // apiService is the field that the dialog's onCreate checks. If it is not set here,
            // the dialog closes itself at once.
            f.adapter = favoritesAdapter;
            f.apiService = apiService;
            f.errorHandler = errorHandler;
            f.show(getFragmentManager(), "addFavoriteDialogFragment");
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Reads the current employer's favorites and shows them in the list.
     */
    public void fetchFavoritesInBackground() {
        try {
            // getCurrentEmployer can throw NotLoggedInException, which is caught below. Each
            // returned ParseObject is cast to GroupMember before it is handed to the adapter.
            Employer.Companion.getCurrentEmployer().fetchFavoritesIfNeededInBackground(new LegacyCleverFindCallback<ParseObject>("fetching favorites failed") {
                @Override
                public void doneNoError(@NonNull final List<ParseObject> t) {
                    List<GroupMember> memberList = new ArrayList<>();
                    for (ParseObject object : t) {
                        memberList.add((GroupMember) object);
                    }
                    // setFavorites replaces the adapter's whole list with the fresh result rather
                    // than merging it with earlier items.
                    favoritesAdapter.setFavorites(memberList);
                    favoritesAdapter.notifyDataSetChanged();
                }
            });
        } catch (NotLoggedInException | NullPointerException e) {
            errorHandler.logException(e);
            // The exception is both logged and reported to the user through the attached activity.
            // The swipe indicator is then stopped, because no callback will arrive to end it.
            errorHandler.handleException(getActivity(), e);
            // stop the refresh indicator
            if (getView() != null) {
                ((SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout)).setRefreshing(false);
            }
        }
    }

    /**
     * Applicants are added under the class name "Employee". When the applicant has no object id,
     * nothing happens and the callback is never called.
     */
    public static void addApplicantToGroups(@NonNull final Applicant applicant,
                                            @NonNull final Activity activity,
                                            @Nullable final SaveCallback callback) {
        final String id = applicant.getObjectId();
        if (id != null) {
            addEmployeeToGroups(id, "Employee", activity, callback);
        }
    }

    /**
     * Shows a progress indicator first. That indicator is dismissed either when the groups arrive
     * or in the catch block. callback runs only after a save succeeds.
     */
    public static void addEmployeeToGroups(@NonNull final String id,
                                           @NonNull final String className,
                                           @NonNull final Activity activity,
                                           @Nullable final SaveCallback callback) {
        ProgressFragment.show(activity);
        try {
            Employer employer = Employer.Companion.getCurrentEmployer();
            if (employer != null) {
                Company company = employer.getCompany();
                if (company != null) {
                    // The group list comes back asynchronously. Both branches below dismiss the
                    // progress indicator before asking the user anything or saving.
                    company.fetchGroupsIfNeededInBackground(new LegacyCleverFunctionCallback<List<JsonUserGroup>>(activity, R.string.error_adding_favorite) {
                        @Override
                        public void doneNoError(final List<JsonUserGroup> groups) {
                            dismissProgressFragment();
                            // Both paths share this single save callback. It receives the number
                            // of groups the member was added to, shows a toast about one favorite
                            // added to that many groups, and then calls callback.
                            final LegacyCleverFunctionCallback<Integer> onSave = new LegacyCleverFunctionCallback<Integer>(activity, R.string.error_adding_favorite) {
                                @Override
                                public void doneNoError(final Integer numberOfGroups) {
                                    String
                                            msg =
                                            getActivity().getString(R.string.added_x_favorites, 1, numberOfGroups);
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                    if (callback != null) {
                                        callback.done();
                                    }
                                }
                            };

                            // With exactly one group, the member is added without asking. With
                            // zero groups or with two or more, the picker below is shown, and with
                            // zero groups it has no entries.
                            if (groups.size() == 1) {
                                groups.get(0).addMemberInBackground(id, className, onSave);
                            } else {

                                final MultipleChoiceDialogFragment pd = new MultipleChoiceDialogFragment();
                                Bundle bundle = new Bundle();
                                // This array fixes the group order. The picker's returned booleans
                                // use the same indexes as the names array, so each index maps back
                                // to the right group. For example, with groups [A, B, C] and the
                                // result {false, true, true}, returned is [B, C].
                                final JsonUserGroup[] cachedOrder = new JsonUserGroup[groups.size()];
                                for (int i = 0; i < groups.size(); i++) {
                                    cachedOrder[i] = groups.get(i);
                                }
                                String[] groupNames = new String[cachedOrder.length];
                                boolean[] isChecked = new boolean[cachedOrder.length];
                                for (int j = 0; j < cachedOrder.length; j++) {
                                    groupNames[j] = cachedOrder[j].getName(activity);
                                    // A group is pre-checked when any of its current members has
                                    // this user id. The inner loop stops at the first match.
                                    for (ParseObject user1 : cachedOrder[j].getMembers()) {
                                        if (id.equals(((GroupMember) user1).getUserId())) {
                                            isChecked[j] = true;
                                            break;
                                        }
                                    }
                                }
                                // These keys and the title string in "title" are what
                                // MultipleChoiceDialogFragment receives.
                                bundle.putStringArray("names", groupNames);
                                bundle.putBooleanArray("isChecked", isChecked);
                                bundle.putString("title", activity.getString(R.string.title_pick_employee_group));
                                pd.setArguments(bundle);
                                pd.setOnPickedListener(new MultipleChoiceDialogFragment.OnPickedListener() {
                                    @Override
                                    public void onPicked(@NonNull final boolean[] returnedGroups) {
                                        List<JsonUserGroup> returned = new ArrayList<>();
                                        for (int i = 0; i < cachedOrder.length; i++) {
                                            if (returnedGroups[i]) {
                                                returned.add(cachedOrder[i]);
                                            }
                                        }
                                        // Only the checked groups are passed on, and onSave then
                                        // reports the count that the service returns.
                                        FavoritesService.INSTANCE.addMemberToGroupsInBackground(id, className, returned, onSave);
                                    }
                                });
                                pd.show(activity.getFragmentManager(), "EmployeeGroupPickerDialogFragment");
                            }
                        }
                    });
                } else {
                    // A missing company is turned into a NullPointerException so that the shared
                    // catch block below dismisses the progress indicator and reports the error.
                    throw new NullPointerException("employer has no company");
                }
            }
        } catch (NotLoggedInException | NullPointerException e) {
            // The progress indicator must be dismissed here, because no fetch callback will run to
            // dismiss it.
            ProgressFragment.dismiss(activity);
            ErrorHandler.handleException(activity, e);
        }
    }

    /**
     * Asks whether to chat with the tapped favorite. Confirming opens a chat, but only for a
     * member with a user id and only through HelperUtil's premium-only check.
     */
    public static class ChatFavoriteDialogFragment extends DialogFragment {
        private Activity activity;
        private LiveChatService chatService;
        private GroupMember user;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields set before show() are not restored, so a recreated dialog closes.
            if (user == null) {
                // Turning off showsDialog before dismiss stops onCreateDialog from running, and
                // onCreateDialog would dereference the null user.
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The display name falls back to getAlternativeName when getName returns null.
            String name = user.getName();
            if (name == null) {
                name = user.getAlternativeName();
            }
            builder.setMessage(getString(R.string.chat_favorite_qstn, name))
                    .setPositiveButton(R.string.chat, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@SuppressWarnings("unused") DialogInterface dialogInterface,
                                            @SuppressWarnings("unused") int i) {
                            onChatButtonClicked(user);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") DialogInterface dialog,
                                            @SuppressWarnings("unused") int id) {
                            // User cancelled the dialog
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }

        private void onChatButtonClicked(@NonNull final GroupMember user) {
            final String userId = user.getUserId();
            // A member without a user id gets no chat, and the dialog just closes.
            if (userId != null) {
                startChat(userId);
            }
        }

        private void startChat(@NonNull final String userId) {
            // The Runnable is handed to HelperUtil's premium-only check. When it runs, it asks
            // chatService for the chat with userId and opens ChatActivity with that chat's object
            // id.
            HelperUtil.Companion.tryPremiumOnlyChat(getActivity(), Employer.Companion.getCurrentEmployerQuiet(), new Runnable() {
                @Override
                public void run() {
                    chatService.getChatFor(userId, new LegacyCleverFunctionCallback<Chat>(activity, R.string.error_unknown) {
                        @Override
                        public void doneNoError(Chat result) {
                            startChatActivity(result.getObjectId());
                        }
                    });
                }
            });
        }

        private void startChatActivity(@NonNull String ID) {
            Intent intent = new Intent(activity, ChatActivity.class);
            // ChatActivity receives the chat's object id under the "chatId" extra.
            intent.putExtra("chatId", ID);
            activity.startActivity(intent);
        }

        public void setData(@NonNull GroupMember user, @NonNull LiveChatService chatService, @NonNull Activity activity) {
            this.user = user;
            this.chatService = chatService;
            this.activity = activity;
        }
    }

    /**
     * Confirms removal of a long-pressed favorite. The adapter and error handler come from
     * FavoritesFragment's onItemLongClick.
     */
    public static class DeleteConfirmationDialogFragment extends DialogFragment {
        @SuppressWarnings("NullableProblems") // adapter and errorhandler will be set in favoritefragment->onItemLongClick
        @NonNull
        private FavoritesAdapter adapter;
        @NonNull
        private DiErrorHandler errorHandler;
        private GroupMember favorite;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields set before show() are not restored, so a recreated dialog closes.
            if (favorite == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            final Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.remove_favorite)
                    .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                            try {
                                // The favorite is removed remotely first, and the row is dropped
                                // from the adapter only in the success callback. A missing company
                                // raises a NullPointerException that is caught with
                                // NotLoggedInException and passed to errorHandler.
                                Employer.Companion.getCurrentEmployer().getCompany()
                                        .removeFavoriteInBackground(favorite, new LegacyCleverFunctionCallback<Object>(activity, R.string.error_remove_favorite_failed) {
                                            @Override
                                            public void doneNoError(Object result) {
                                                if (adapter != null) {
                                                    adapter.removeFavorite(favorite);
                                                }
                                            }
                                        });
                            } catch (NotLoggedInException | NullPointerException e) {
                                errorHandler.handleException(activity, e);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") DialogInterface dialog,
                                            @SuppressWarnings("unused") int id) {
                            // User cancelled the dialog
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }


    }

    /**
     * Collects an email or phone number and looks up matching users. It adds the first match to
     * the company's groups, or offers an invitation when the text is an email that matches nobody.
     */
    public static class AddFavoriteDialogFragment extends EnterDataDialogFragment<EditText> {
        @NonNull
        private FavoritesAdapter adapter;
        @NonNull
        private ApiService apiService;
        @NonNull
        private DiErrorHandler errorHandler;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields set before show() are not restored, so a recreated dialog closes.
            if (apiService == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        @StringRes
        protected int getTitleResource() {
            return R.string.dialog_add_favorite_title;
        }

        @Override
        @StringRes
        protected int getPositiveButtonLabelResource() {
            return R.string.add;
        }

        @LayoutRes
        @Override
        protected int getViewResource() {
            return R.layout.favorites_edit_text;
        }

        @Override
        protected void onSubmitClick(@NonNull EditText rootView) {
            final CharSequence text = rootView.getText();
            // The text must pass either the email check or the phone check. dismiss is called only
            // for valid input, and otherwise an error dialog is shown.
            if (StringUtil.INSTANCE.isValidEmail(text) || StringUtil.INSTANCE.isValidPhone(text)) {
                // The activity is captured before dismiss, because the callbacks below run after
                // this dialog is gone and still need it for toasts and fragment managers.
                final Activity activity = getActivity();
                dismiss();
                try {
                    FavoritesService.INSTANCE.getFavoritesInBackground(text.toString(), new LegacyCleverFunctionCallback<List<Map<String, Object>>>(activity, R.string.error_adding_favorite) {
                        @Override
                        public void doneNoError(final List<Map<String, Object>> users) {
                            // Only the first returned user is used. Its "id" and "className"
                            // entries drive addEmployeeToGroups, and after a successful save a
                            // JsonEmployee or JsonCompany built from the same map is appended to
                            // the list.
                            if (users.size() > 0) {
                                final Map<String, Object> favorite = users.get(0);
                                addEmployeeToGroups((String) favorite.get("id"), (String) favorite.get("className"), activity, new SaveCallback() {
                                    @Override
                                    public void done() {
                                        if (adapter != null) {
                                            if ("Employee".equals(favorite.get("className"))) {
                                                adapter.addFavorite(new JsonEmployee(favorite));
                                            } else {
                                                adapter.addFavorite(new JsonCompany(favorite));
                                            }
                                        }
                                    }
                                });
                            } else if (StringUtil.INSTANCE.isValidEmail(text)) {
                                ConfirmationDialogFragment.Companion.newInstance(R.string.dialog_message_invite_employee,
                                        R.string.button_invite_employee,
                                        android.R.string.cancel,
                                        R.string.dialog_title_invite_employee,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    @SuppressWarnings("unused") DialogInterface dialog,
                                                    @SuppressWarnings("unused") int which) {
                                                // The cloud function "inviteEmployees" receives
                                                // {"emails": [text]}. On success a toast names the
                                                // address, and on failure the error is only logged.
                                                List<String> email_addresses = new ArrayList<>();
                                                email_addresses.add(text.toString());
                                                Map<String, List<String>> map = new HashMap<>();
                                                map.put("emails", email_addresses);
                                                apiService.callFunctionInBackground("inviteEmployees", map, new FunctionCallback<Object>() {
                                                    @Override
                                                    public void done(@SuppressWarnings("unused") Object t, ParseException e) {
                                                        if (e == null) {
                                                            Toast.makeText(activity, activity.getString(R.string.invite_employee_successful, text.toString()), Toast.LENGTH_LONG).show();
                                                        } else {
                                                            errorHandler.logException(e);
                                                        }
                                                    }
                                                });
                                            }
                                        }).show(activity.getFragmentManager());
                            } else {
                                ErrorDialogFragment.newInstance(activity.getString(R.string.no_employee_found, text)).show(activity.getFragmentManager());
                            }
                        }
                    });
                } catch (NullPointerException e) {
                    errorHandler.handleException(activity, e);
                }
            } else {
                ErrorDialogFragment.newInstance(getString(R.string.error_email_or_phone_invalid))
                        .show(getFragmentManager());
            }
        }
    }

    /**
     * An inner, non-static class, so refresh() can reach the fragment's favoritesAdapter and
     * errorHandler fields.
     */
    private class FavoritesAdapter extends EmployeeAdapter<EmployeeAdapter.EmployeeViewHolder, GroupMember>
            implements RefreshableListView.RefreshableAdapter {

        /**
         * Starts as an empty list so that getItems never returns null before the first fetch
         * completes.
         */
        private List<GroupMember> favorites = new ArrayList<>(0);

        private FavoritesAdapter(@NonNull Context context) {
            super(context, R.layout.list_item_employee);
        }

        @NonNull
        @Override
        protected List<GroupMember> getItems() {
            return favorites;
        }

        /**
         * Adopts the given list itself, and later addFavorite and removeFavorite calls change that
         * same list.
         */
        private void setFavorites(@NonNull List<GroupMember> favorites) {
            this.favorites = favorites;
            notifyDataSetChanged();
        }

        private void removeFavorite(@NonNull GroupMember favorite) {
            // Removal uses GroupMember's equals. A favorite that is not in the list leaves it
            // unchanged, but the view is still notified.
            favorites.remove(favorite);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        protected EmployeeViewHolder newViewHolder(@NonNull View rootView) {
            return new EmployeeViewHolder(rootView, true);
        }

        private void addFavorite(@NonNull GroupMember favorite) {
            favorites.add(favorite);
            notifyDataSetChanged();
        }

        /**
         * Reloads the favorites the same way fetchFavoritesInBackground does. On failure it only
         * logs the exception and notifies the list, without showing anything to the user.
         */
        @Override
        public void refresh() {
            try {
                Employer.Companion.getCurrentEmployer().fetchFavoritesIfNeededInBackground(new LegacyCleverFindCallback<ParseObject>("fetching favorites failed") {
                    @Override
                    public void doneNoError(@NonNull final List<ParseObject> t) {
                        List<GroupMember> memberList = new ArrayList<>();
                        for (ParseObject object : t) {
                            memberList.add((GroupMember) object);
                        }
                        favoritesAdapter.setFavorites(memberList);
                        favoritesAdapter.notifyDataSetChanged();
                    }
                });
            } catch (NotLoggedInException | NullPointerException e) {
                errorHandler.logException(e);
                notifyDataSetChanged();
            }
        }
    }
}
