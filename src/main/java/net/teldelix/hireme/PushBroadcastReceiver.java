/*
 * Turns Parse push payloads into local broadcasts, Android notifications and app-icon badge counts
 * for the signed-in user. onPushReceive parses the JSON payload and sends it synchronously as a
 * local broadcast, so screens already showing the data can suppress the notification. Only then
 * does it build a notification through getNotification, if the user's preferences allow one. Chat
 * messages also keep an unread total and a set of chat IDs. These live in static fields and in the
 * "programstatus.settings" preferences, and MessageCountChanged keeps the badge and the posted
 * chat notification in step with the observable counter.
 */
package net.teldelix.hireme;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableInt;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParsePushBroadcastReceiver;

import java.util.HashSet;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.teldelix.hireme.data.JobCategory;
import net.teldelix.hireme.data.JobType;
import net.teldelix.hireme.data.ParseApplication;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.employee.EmployeeMainActivity;
import net.teldelix.hireme.employee.EmployeePreferences;
import net.teldelix.hireme.employee.JobOfferDetailActivity;
import net.teldelix.hireme.employer.EmployerMainActivity;
import net.teldelix.hireme.employer.EmployerPreferences;
import net.teldelix.hireme.employer.JobOverviewActivity;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.UserPreferences;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.ui.ChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcastReceiver extends ParsePushBroadcastReceiver {
    private static final String TAG = "PushBroadcastReceiver";
    /**
     * JSON key for Parse's standard alert text.
     */
    private static final String KEY_ALERT = "alert";

    /**
     * JSON key holding the push type, which must be one of the PUSH_TYPE_* values below.
     */
    public static final String KEY_PUSH_TYPE = "type";

    /**
     * Each push type value is also used as the notification ID and as the PendingIntent request
     * code. A second push of the same type therefore replaces the first one's notification instead
     * of adding another.
     */
    public static final int PUSH_TYPE_NEW_JOB_OFFERS = 0;
    public static final int PUSH_TYPE_NEW_APPLICANTS = 1;
    public static final int PUSH_TYPE_MARKETING = 3;
    public static final int PUSH_TYPE_NEW_CHAT_MESSAGE = 4;
    public static final int PUSH_TYPE_APPLICATION_STATUS_CHANGED = 5;

    /**
     * JSON payload field names. The public ones are also used as extra names in the local
     * "pushReceived-<type>" broadcast.
     */
    public static final String KEY_PUSH_JOB_ID = "jobID";
    public static final String KEY_PUSH_JOB_TITLE = "jobTitle";
    public static final String KEY_PUSH_APPLICANT_NAME = "applicantName";
    public static final String KEY_PUSH_CHAT_ID = "chatId";
    public static final String KEY_PUSH_APPLICATION_ID = "applicationID";
    public static final String KEY_PUSH_APPLICATION_STATUS = "newStatus";
    public static final String KEY_PUSH_JOB_IS_PUBLIC = "jobIsPublic";
    private static final String KEY_PUSH_ARG_JOB_CATEGORY = "jobCategoryID";
    public static final String KEY_PUSH_JOB_START_TIME = "jobStartTime";
    public static final String KEY_PUSH_JOB_TYPE = "jobType";
    private static final String KEY_PUSH_MARKETING_TITLE = "title";
    private static final String KEY_PUSH_MARKETING_TEXT = "text";
    private static final String KEY_PUSH_MSG_TEXT = "msgText";

    /**
     * Preference keys in "programstatus.settings" for the persisted chat ID set and message total.
     */
    private static final String chatCountId = "chatCountId";
    private static final String messageCountId = "messageCountId";
    /**
     * Chat IDs counted toward the multi-chat text. It is shared with MessageCountChanged, which
     * reads its size, so it must be set before messageCount changes.
     */
    public static Set<String> chatCount;
    /**
     * Reset to true before each local broadcast. A receiver may set it to false during the
     * synchronous dispatch to stop the notification.
     */
    public static boolean showPushNotification = true;
    /**
     * In-memory unread chat message total. While it is null, getNotification falls back to the
     * counts stored in preferences.
     */
    public static ObservableInt messageCount = null;
    /**
     * Set when the chat notification has been dismissed, so MessageCountChanged stops reposting
     * it. It is cleared each time a chat notification is built.
     */
    public static boolean notificationDeleted = false;
    /**
     * Builder of the most recent chat notification, kept so that MessageCountChanged can rewrite
     * its text and post it again.
     */
    private static NotificationCompat.Builder mBuilder = null;

    /**
     * Ensures that at most one MessageCountChanged is registered on messageCount.
     */
    private static boolean callbackAdded = false;

    /**
     * Reacts to changes of messageCount. It updates the launcher badge, persists chatCount and the
     * new total, and rewrites the visible chat notification when messages span more than one chat.
     */
    private static class MessageCountChanged extends Observable.OnPropertyChangedCallback {
        private Context context;

        MessageCountChanged(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void onPropertyChanged(@NonNull Observable observable, int id) {
            ObservableInt observableInt = (ObservableInt)observable;
            final int messageCount = observableInt.get();
            ShortcutBadger.applyCount(context, messageCount);
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("programstatus.settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putStringSet(chatCountId, chatCount);
            editor.putInt(messageCountId, messageCount);
            editor.apply();
            // With a single chat, the posted text stays the message body. Only the multi-chat
            // summary depends on the counter.
            if (!notificationDeleted && (mBuilder != null) && (chatCount.size() > 1)) {
                Resources res = context.getResources();
                String multiChats = res.getString(R.string.new_messages_in_multiple_chats);
                String multiChatsMsg = String.format(multiChats,
                        messageCount, chatCount.size());
                // Keeps the title from the earlier build by reading it back from the built
                // notification's extras. Only the text and the big-text style change.
                mBuilder.setContentText(multiChatsMsg).setStyle(
                        new NotificationCompat.BigTextStyle().bigText(multiChatsMsg)
                                .setBigContentTitle(NotificationCompat.getExtras(mBuilder.build()).getCharSequence(NotificationCompat.EXTRA_TITLE)));
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                // Uses the same ID as onPushReceive used for the chat notification, so this
                // replaces it rather than adding a second one.
                notificationManager.notify(PUSH_TYPE_NEW_CHAT_MESSAGE, mBuilder.build());
            }
        }
    }

    /**
     * Registers the count callback once, and only after messageCount has been assigned. Called
     * while it is still null, it does nothing and can be called again later. getNotification
     * clears callbackAdded when it finds the counter null, so registration can happen again.
     */
    public static void updateCount(@NonNull Context context) {
        if ((messageCount != null) && !callbackAdded) {
            messageCount.addOnPropertyChangedCallback(
                    new MessageCountChanged(context));
            callbackAdded = true;
        }
    }

    @Override
    protected void onPushOpen(@NonNull Context context, @NonNull Intent intent) {
        // KEY_PUSH_DATA is the Parse receiver's payload extra. The inherited open handling needs
        // it and, as the logged message notes, a missing value leads to a crash in that handling.
        String pushDataKEY_PUSH_DATA = intent.getStringExtra(KEY_PUSH_DATA);
        if (pushDataKEY_PUSH_DATA != null) {
            super.onPushOpen(context, intent);
        }
        else {
            // Without a payload, nothing is opened; the current-user state is logged and the
            // exception is recorded for diagnosis.
            User currentUser = User.Companion.getCurrentUser();
            MyLog.e(TAG, "is currentUser null? " + (currentUser == null));
            ErrorHandler.logException(new NullPointerException("push data staring was null"),
                    "intent.getStringExtra(KEY_PUSH_DATA) returned null which leads to a crash in " +
                            "the parsePushBroadCastReceiver");
        }
    }

    @Override
    protected void onPushReceive(@NonNull Context context, @NonNull Intent intent) {
        MyLog.d(TAG, "received push");
        // Null when the extra is missing or is not valid JSON; getData has already logged that
        // case.
        JSONObject pushData = getData(intent);

        User user  = User.Companion.getCurrentUser();
        // Pushes that arrive while nobody is signed in are dropped without a broadcast or a
        // notification.
        if (user != null) {
            if (pushData != null) {
                // A missing type becomes -1. sendLocalBroadcast then returns true, and
                // getNotification returns null for it.
                int pushType = pushData.optInt(KEY_PUSH_TYPE, -1);

                // The local broadcast must go first, because its receivers decide whether the
                // notification is shown at all.
                boolean showPushNotification = sendLocalBroadcast(context, pushType, pushData);
                if (showPushNotification) {
                    Notification notification = getNotification(context, pushType, pushData);
                    if (notification != null) {
                        NotificationManager notificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        MyLog.d(TAG, "showing push notification");
                        // Posted with the push type as ID, so the newest push of each type
                        // overwrites the previous notification.
                        notificationManager.notify(pushType, notification);
                    } else {
                        MyLog.d(TAG, "failed to produce a notification");
                    }
                }
            }
            else {
                MyLog.e(TAG, "pushData is null, aborting");
            }
        }
    }

    /**
     * Action string for the in-app broadcast of a push type, for example pushID 4 gives
     * "pushReceived-4". Receivers register for this action to hear about one type.
     */
    @NonNull
    public static String getPushReceivedBroadcastIntentID(int pushID) {
        return "pushReceived-" + pushID;
    }

    /**
     * Sends the push fields of a known type as a local broadcast and returns whether the
     * notification should still be shown. Missing string fields are sent as "" and a missing
     * status as 0. Unknown types skip the broadcast and return true.
     */
    private static boolean sendLocalBroadcast(@NonNull Context context, int pushType,
                                              @NonNull JSONObject pushData) {
        final Intent intent = new Intent(getPushReceivedBroadcastIntentID(pushType));

        intent.putExtra(KEY_PUSH_TYPE, pushType);
        switch (pushType) {
            case PUSH_TYPE_NEW_JOB_OFFERS: {
                intent.putExtra(KEY_PUSH_JOB_ID, pushData.optString(KEY_PUSH_JOB_ID, ""));
                break;
            }
            case PUSH_TYPE_NEW_APPLICANTS: {
                intent.putExtra(KEY_PUSH_JOB_ID, pushData.optString(KEY_PUSH_JOB_ID, ""));
                intent.putExtra(KEY_PUSH_APPLICANT_NAME,
                        pushData.optString(KEY_PUSH_APPLICANT_NAME, ""));
                break;
            }
            case PUSH_TYPE_MARKETING: {
                break;
            }
            case PUSH_TYPE_NEW_CHAT_MESSAGE: {
                intent.putExtra(KEY_PUSH_CHAT_ID, pushData.optString(KEY_PUSH_CHAT_ID, ""));
                break;
            }
            case PUSH_TYPE_APPLICATION_STATUS_CHANGED: {
                intent.putExtra(KEY_PUSH_APPLICATION_ID,
                        pushData.optString(KEY_PUSH_APPLICATION_ID, ""));
                intent.putExtra(KEY_PUSH_APPLICATION_STATUS,
                        pushData.optInt(KEY_PUSH_APPLICATION_STATUS));
                break;
            }
            default: {
                MyLog.e(TAG, "unrecognized push type " + pushType);
                return true;
            }
        }
        // receivers may clear this flag synchronously to suppress the notification
        showPushNotification = true;
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
        return showPushNotification;
    }

    /**
     * Large icon for a job offer. It is the category's filled icon when the payload carries a
     * category ID, and the launcher icon when the ID is absent.
     */
    @DrawableRes
    private int getCategoryIcon(@NonNull JSONObject pushData) {
        final int catID = pushData.optInt(KEY_PUSH_ARG_JOB_CATEGORY, -1);
        if (catID != -1) {
            JobCategory category = JobCategory.Companion.fromInteger(catID);
            return category.getIconResourceFilled();
        }
        else {
            return R.mipmap.ic_launcher;
        }

    }

    /**
     * Builds the notification for a push, or returns null when it should not be shown. That
     * happens when the user switched this type off, the type is unknown, the user's role does not
     * match the type, or a marketing push lacks title or text. Each branch fills in the title, the
     * text, the alert defaults, the icon and the activity intent. A branch that skips its body for
     * the wrong role leaves notificationIntent null, which the check after the switch turns into a
     * null result.
     */
    @Nullable
    private Notification getNotification(@NonNull Context context, int pushType,
                                         @NonNull JSONObject pushData) {
        final int smallIcon = R.drawable.hireme_notification_icon;
        String title = null;
        String largeText = null;
        int priority = Notification.PRIORITY_DEFAULT;
        Intent notificationIntent = null;
        int icon = R.mipmap.ic_launcher;
        int defaults = 0;

        User user = User.Companion.getCurrentUser();
        if (user == null ) {
            MyLog.e(TAG, "current user is null, aborting");
            return null;
        }
        switch(pushType) {
            case PUSH_TYPE_NEW_JOB_OFFERS: {
                if (user.isEmployee()) {
                    EmployeePreferences preferences = new EmployeePreferences(context);
                    if (!preferences.isPushOfferEnabled()) {
                        MyLog.d(TAG, "push for new offers disabled");
                        return null;
                    }
                    final boolean soundEnabled = preferences.isPushOfferSoundEnabled();
                    final boolean vibrateEnabled = preferences.isPushOfferVibrateEnabled();
                    final boolean lightsEnabled = preferences.isPushOfferLightsEnabled();
                    defaults = getDefaults(soundEnabled, vibrateEnabled ,lightsEnabled);

                    title = context.getString(R.string.notification_title_new_job_offers);

                    String startDateString = pushData.optString(KEY_PUSH_JOB_START_TIME,"");
                    startDateString =
                            StringUtil.INSTANCE.reformatDateInNotification(startDateString);
                    final String offerTitle = pushData.optString(KEY_PUSH_JOB_TITLE, "");
                    // A missing job type counts as REGULARLY. That type shows only the offer
                    // title, while other types also show the reformatted start time.
                    int jobType = pushData.optInt(KEY_PUSH_JOB_TYPE, JobType.REGULARLY.getId());
                    Resources res = context.getResources();
                    if (jobType == JobType.REGULARLY.getId()) {
                        largeText = offerTitle;
                    }
                    else {
                        largeText = res.getString(
                                R.string.notification_text_new_job_offers, offerTitle, startDateString);
                    }
                    final FlavorService flavorService = new FlavorService();
                    // Custom-branded builds use the launcher icon instead of the category icon.
                    if (!flavorService.isCustomBranded()) {
                        icon = getCategoryIcon(pushData);
                    }
                    else {
                        icon = R.mipmap.ic_launcher;
                    }
                    final String jobOfferID = pushData.optString(KEY_PUSH_JOB_ID, "");
                    notificationIntent = new Intent(context, JobOfferDetailActivity.class);
                    notificationIntent.putExtra("jobOfferID", jobOfferID);
                }
                break;
            }
            case PUSH_TYPE_NEW_APPLICANTS: {
                if (user.isEmployer()) {
                    EmployerPreferences preferences = new EmployerPreferences(context);
                    if (!preferences.isPushApplicationsEnabled()) {
                        MyLog.d(TAG, "push for new applications disabled");
                        return null;
                    }
                    final boolean soundEnabled = preferences.isPushApplicationsSoundEnabled();
                    final boolean vibrateEnabled = preferences.isPushApplicationsVibrateEnabled();
                    final boolean lightsEnabled = preferences.isPushApplicationsLightsEnabled();
                    defaults = getDefaults(soundEnabled, vibrateEnabled, lightsEnabled);

                    title = pushData.optString(KEY_PUSH_JOB_TITLE,
                            context.getString(R.string.notification_title_new_applicants));
                    // optString without a fallback returns "" for a missing key, so an absent
                    // applicant name leaves the text empty.
                    final String applicantName = pushData.optString(KEY_PUSH_APPLICANT_NAME);
                    if (applicantName.isEmpty()) {
                        largeText = "";
                    }
                    else {
                        largeText = context.getString(
                                R.string.notification_text_new_applicants, applicantName);
                    }

                    final String jobOfferID = pushData.optString(KEY_PUSH_JOB_ID, "");
                    notificationIntent = new Intent(context, JobOverviewActivity.class);
                    notificationIntent.putExtra(
                            "new.teldelix.hireme.employer.JobOverviewActivity.jobOfferID",
                            jobOfferID);
                }
                break;
            }
            case PUSH_TYPE_MARKETING: {
                title = pushData.optString(KEY_PUSH_MARKETING_TITLE, "");
                largeText = pushData.optString(KEY_PUSH_MARKETING_TEXT, "");
                // A marketing push needs both a title and a text. Without them nothing is posted.
                if (title.isEmpty() || largeText.isEmpty()) {
                    return null;
                }
                notificationIntent = new Intent(context, LaunchActivity.class);
                break;
            }
            case PUSH_TYPE_NEW_CHAT_MESSAGE: {
                SharedPreferences sharedPreferences;
                UserPreferences preferences;
                // Users who are neither employee nor employer break out with a null intent, so no
                // notification is built.
                if (user.isEmployee()) {
                    preferences = new EmployeePreferences(context);
                }
                else if (user.isEmployer()){
                    preferences = new EmployerPreferences(context);
                }
                else {
                    break;
                }
                if (!preferences.isPushChatMessagesEnabled()) {
                    MyLog.d(TAG, "push for new chat messages disabled");
                    return null;
                }
                // A new chat notification is about to be posted, so reposting from
                // MessageCountChanged is allowed again.
                notificationDeleted = false;
                int messageCount;
                Set<String> chats;
                String chatId = pushData.optString(KEY_PUSH_CHAT_ID, "");
                sharedPreferences = context.getSharedPreferences("programstatus.settings",
                        Context.MODE_PRIVATE);

                // With no in-memory counter, the stored total is incremented and this chat is
                // added to the stored set. For example, a stored count of 2 and set {"a"} with a
                // push for "b" give a count of 3 and the set {"a","b"}.
                if (PushBroadcastReceiver.messageCount == null) {
                    messageCount = sharedPreferences.getInt(messageCountId, 0) + 1;
                    // copy, the set returned by SharedPreferences must not be modified
                    chats = new HashSet<>(
                            sharedPreferences.getStringSet(chatCountId, new HashSet<>()));
                    chats.add(chatId);
                    // Clearing the guard lets updateCount register the callback once messageCount
                    // has been created.
                    callbackAdded = false;
                }
                else {
                    // With an in-memory counter, its value and the chat set are used as they
                    // stand. This branch neither increments the count nor adds chatId.
                    chats = new HashSet<>();
                    chats.addAll(chatCount);
                    messageCount = PushBroadcastReceiver.messageCount.get();
                    if (!callbackAdded) {
                        PushBroadcastReceiver.messageCount.addOnPropertyChangedCallback(
                                new MessageCountChanged(context));
                        callbackAdded = true;
                    }
                }
                // Persists the values that will be shown, so a later process without an in-memory
                // counter continues from them.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putStringSet(chatCountId, chats);
                editor.putInt(messageCountId, messageCount);
                editor.apply();
                final boolean soundEnabled = preferences.isPushChatMessagesSoundEnabled();
                final boolean vibrateEnabled = preferences.isPushChatMessagesVibrateEnabled();
                final boolean lightsEnabled = preferences.isPushChatMessagesLightsEnabled();
                defaults = getDefaults(soundEnabled, vibrateEnabled, lightsEnabled);

                title = context.getString(R.string.new_chat_message);
                // One chat shows the message text itself. Several chats show the summary string
                // formatted with the total and the chat count, for example (3, 2) in the example
                // above.
                if (chats.size() <= 1) {
                    largeText = pushData.optString(KEY_PUSH_MSG_TEXT, "");
                }
                else {
                    Resources res = context.getResources();
                    String multiChats = res.getString(R.string.new_messages_in_multiple_chats);
                    largeText = String.format(multiChats,
                            messageCount, chats.size());
                }
                // Sets the launcher badge to the same total that the notification text uses.
                ShortcutBadger.applyCount(context, messageCount);
                notificationIntent = new Intent(context, ChatActivity.class);
                notificationIntent.putExtra("chatId", chatId);
                break;
            }
            case PUSH_TYPE_APPLICATION_STATUS_CHANGED: {
                if (user.isEmployee()) {
                    final EmployeePreferences preferences = new EmployeePreferences(context);
                    final boolean soundEnabled = preferences.isPushApplicationSuccessSoundEnabled();
                    final boolean vibrateEnabled
                            = preferences.isPushApplicationSuccessVibrateEnabled();
                    final boolean lightsEnabled
                            = preferences.isPushApplicationSuccessLightsEnabled();
                    defaults = getDefaults(soundEnabled, vibrateEnabled, lightsEnabled);

                    // The job title serves as the title, with the app name as fallback when the
                    // payload has none.
                    title = pushData.optString(KEY_PUSH_JOB_TITLE,
                            context.getString(R.string.app_name));
                    final int newStatus = pushData.optInt(KEY_PUSH_APPLICATION_STATUS);
                    // 50: accepted, 60: rejected
                    if (newStatus == ParseApplication.APPLICATION_STATUS_APPLICATION_ACCEPTED) {
                        largeText = context.getString(
                                R.string.notification_text_successful_application);
                    }
                    else if (newStatus == ParseApplication.APPLICATION_STATUS_APPLICATION_REJECTED) {
                        largeText = context.getString(R.string.notification_text_rejected_application);
                    }
                    else {
                        largeText = context.getString(R.string.notification_text_application_status_changed);
                    }

                    // An employer receiving this type skips the body and gets no notification.
                    final String applicationID = pushData.optString(KEY_PUSH_APPLICATION_ID, "");
                    notificationIntent = new Intent(context, JobOfferDetailActivity.class);
                    notificationIntent.putExtra("applicationID",
                            applicationID);
                }
                break;
            }
            default:
                MyLog.e(TAG, "unrecognized push type " + pushType);
                return null;
        }
        // Reached by every known type whose branch did not fit the user's role, as well as by a
        // role-less chat push.
        if (notificationIntent == null) {
            MyLog.e(TAG, "unrecognized push type " + pushType);
            return null;
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), icon);
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(largeText)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(largeText)
                        .setBigContentTitle(title))
                .setDefaults(defaults)
                .setPriority(priority)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        if (pushType == PUSH_TYPE_NEW_CHAT_MESSAGE) {
            // Only the chat builder is kept, because only chat notifications are rewritten after
            // they are posted.
            PushBroadcastReceiver.mBuilder = builder;
        }

        TaskStackBuilder notificationStackBuilder = TaskStackBuilder.create(context);
        // Adds the target's declared parent activities, so that Back from the opened screen goes
        // up in the app rather than leaving it.
        notificationStackBuilder.addNextIntentWithParentStack(notificationIntent);
        PendingIntent notificationPendingIntent =
                notificationStackBuilder.getPendingIntent(pushType, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(notificationPendingIntent);
        Intent deleteIntent = new Intent(context, NotificationDismissedReceiver.class);
        // The dismissal receiver is told which push type was swiped away.
        deleteIntent.putExtra("pushType", pushType);
        PendingIntent deletePendingIntent =
                PendingIntent.getBroadcast(context, pushType, deleteIntent, 0);
        builder.setDeleteIntent(deletePendingIntent);
        return builder.build();
    }

    /**
     * Combines the enabled alert kinds into the Notification defaults bitmask. For example, sound
     * and lights with no vibration give DEFAULT_SOUND|DEFAULT_LIGHTS = 1|4 = 5, and nothing
     * enabled gives 0, a silent notification.
     */
    private int getDefaults(boolean prefPushSound, boolean prefPushVibrate, boolean prefPushLigts) {
        int defaults = 0;
        if (prefPushSound) {
            defaults = defaults | Notification.DEFAULT_SOUND;
        }
        if (prefPushVibrate) {
            defaults = defaults | Notification.DEFAULT_VIBRATE;
        }
        if (prefPushLigts) {
            defaults = defaults | Notification.DEFAULT_LIGHTS;
        }
        return defaults;
    }

    /**
     * Chooses the activity that Parse's default open handling launches. Job offers and status
     * changes go to the employee main screen and new applicants go to the employer main screen.
     * Any other type, including -1 for missing data, falls back to the Parse default.
     */
    @Override
    @Nullable
    protected Class<? extends Activity> getActivity(@NonNull Context context, @NonNull Intent intent) {
        MyLog.d(TAG, "calculating activity for push");
        Class<? extends Activity> activityClass;
        JSONObject pushData = getData(intent);
        int type = -1;
        if (pushData != null) {
            type = pushData.optInt(KEY_PUSH_TYPE, -1);
        }
        switch (type) {
            case PUSH_TYPE_NEW_JOB_OFFERS:
            case PUSH_TYPE_APPLICATION_STATUS_CHANGED:
                activityClass = EmployeeMainActivity.class;
                break;
            case PUSH_TYPE_NEW_APPLICANTS:
                activityClass = EmployerMainActivity.class;
                break;
            default: {
                MyLog.e(TAG, "received push notification wit unrecognized type: " + type);
                activityClass = super.getActivity(context, intent);
            }
        }
        return activityClass;
    }

    /**
     * Parses the KEY_PUSH_DATA extra as JSON. If the extra is missing or malformed, the raw value
     * is logged, the exception is recorded and null is returned, so every caller must check for
     * null.
     */
    private static JSONObject getData(@NonNull Intent intent) {
        JSONObject pushData = null;
        String pushDataKEY_PUSH_DATA = "";
        try {
            pushDataKEY_PUSH_DATA = intent.getStringExtra(KEY_PUSH_DATA);
            pushData = new JSONObject(pushDataKEY_PUSH_DATA);
        } catch (NullPointerException | JSONException e) {
            MyLog.e(TAG, "Unexpected Exception when receiving push data: " +
                    e.getMessage());
            MyLog.e(TAG, "Push data was: " + pushDataKEY_PUSH_DATA);
            ErrorHandler.logException(e);
        }
        return pushData;
    }
}
