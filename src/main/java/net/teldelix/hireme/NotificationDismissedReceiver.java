/*
 * Handles a broadcast that carries a pushType extra; for the new chat message type it sets
 * PushBroadcastReceiver's static notificationDeleted flag, and it ignores every other type.
 */
package net.teldelix.hireme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public class NotificationDismissedReceiver extends BroadcastReceiver {

    @SuppressWarnings("unused")
    private static final String TAG = "NotificationDismissedReceiver";

    @Override
    public void onReceive(Context context, @NonNull Intent intent) {

        // A missing extra reads as -1.
        int pushType = intent.getIntExtra("pushType", -1);

        if (pushType == PushBroadcastReceiver.PUSH_TYPE_NEW_CHAT_MESSAGE) {
            PushBroadcastReceiver.notificationDeleted = true;
        }
    }
}
