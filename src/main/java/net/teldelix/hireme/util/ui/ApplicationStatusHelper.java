/*
 * Styles a TextView to reflect a job application's status. updateStatus picks a label, text colour
 * and background from the status and the linked job offer, then restyles applications whose offer
 * has expired. updateStatusIcon instead clears the text and background and shows only a bottom
 * drawable. Both accept an explicit status, or 0 to fall back to the application's own status.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.data.ParseApplication;
import net.teldelix.hireme.util.MyLog;

/**
 * Helper class, that handles {@link ParseApplication#getStatus()} for you.
 */
public class ApplicationStatusHelper {
    private static final String TAG = "ApplicationStatusHelper";

    /**
     * Updates the textview according to the application passed in.
     */
    public static void updateStatus(@NonNull Context context, @NonNull TextView textView, @Nullable ParseApplication application) {
        updateStatus(context, textView, application, 0);
    }

    /**
     * Updates the textview according to the application passed in.
     */
    public static void updateStatus(@NonNull Context context,
                                    @NonNull TextView textView,
                                    @Nullable ParseApplication application,
                                    int newStatus) {
        MyLog.v(TAG, "updating status");

        // A newStatus of 0 means the caller gave none, so the application's stored status is used.
        // With no application, it stays 0.
        if (newStatus == 0)
            newStatus = application == null ? 0 : application.getStatus();

        // This colour resource is only used by the expiry restyle at the end. Each branch applies
        // its own, possibly different, text colour right away.
        int textColor;

        // Branches are tested in order, so the explicit accepted, time-tracked and rejected
        // statuses win over the job-offer checks that follow.
        if (newStatus < ParseApplication.APPLICATION_STATUS_EMPLOYEE_APPLIED) {
            textColor = R.color.soft_highlight2;
            setLook(textView,
                    R.string.application_status_not_applied,
                    color(context, android.R.color.black),
                    R.drawable.textview_bg_soft_highlight1);
        } else if (newStatus == ParseApplication.APPLICATION_STATUS_APPLICATION_ACCEPTED) {
            textColor = R.color.success;
            setLook(textView,
                    R.string.application_status_success,
                    color(context, android.R.color.white),
                    R.drawable.textview_bg_success);
        } else if (newStatus == ParseApplication.APPLICATION_STATUS_TIME_TRACKED) { // TimeTracking
            textColor = R.color.success;
            setLook(textView,
                    R.string.application_status_time_tracked,
                    color(context, android.R.color.white),
                    R.drawable.textview_bg_success);
        } else if (newStatus == ParseApplication.APPLICATION_STATUS_APPLICATION_REJECTED) {
            textColor = android.R.color.black;
            setLook(textView,
                    R.string.application_status_rejected,
                    color(context, android.R.color.white),
                    R.drawable.textview_bg_rejected);
        } else if (application != null && application.getJobOffer() != null &&
                application.getJobOffer().isActive()) {
            textColor = R.color.applied_for_job;
            setLook(textView,
                    R.string.application_status_in_process,
                    color(context, android.R.color.white),
                    R.drawable.textview_bg_apply);
        } else if (application != null && application.getJobOffer() == null) {
            textColor = R.color.soft_highlight2;
            setLook(textView,
                    R.string.application_status_offer_removed,
                    color(context, android.R.color.black),
                    R.drawable.textview_bg_soft_highlight1);
        } else {
            textColor = R.color.soft_highlight2;
        }

        // when expired this is the main criterion
        if (application != null && application.getJobOffer() != null &&
                application.getJobOffer().isExpired()) {
            setLook(textView, color(context, textColor), R.drawable.textview_bg_soft_highlight1);
        }
    }

    /**
     * Updates only the status icon passed in. This is useful if you do not want to change the
     * background of the view (e.g. if you use DividedImageView).
     */
    public static void updateStatusIcon(@NonNull TextView textView,
                                        @Nullable ParseApplication application,
                                        int newStatus) {
        MyLog.v(TAG, "updating status icon");

        if (newStatus == 0)
            newStatus = application == null ? 0 : application.getStatus();

        boolean isExpired = false;
        if (application != null) {
            JobOffer offer = application.getJobOffer();
            if (offer != null) {
                isExpired = offer.isExpired();
            }
        }

        // Text and background are cleared first, so a view previously styled by updateStatus shows
        // only the icon.
        textView.setText("");
        textView.setBackgroundResource(0);

        // Icons go in the bottom slot. Accepted and rejected switch to expired variants when the
        // offer has expired; time tracked does not.
        if (newStatus == ParseApplication.APPLICATION_STATUS_APPLICATION_ACCEPTED) {
            if (isExpired) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.checked_expired);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.checked);
            }
        } else if (newStatus == ParseApplication.APPLICATION_STATUS_TIME_TRACKED) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_timer_black_24dp);
        } else if (newStatus == ParseApplication.APPLICATION_STATUS_APPLICATION_REJECTED) {
            if (isExpired) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable
                        .cancel_expired);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable
                        .cancel);
            }
        } else {
            // Passing 0 for every slot removes any icon left over from an earlier call.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @ColorInt
    private static int color(@NonNull Context context, @ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Leaves the text untouched; only the expiry restyle uses this overload.
     */
    private static void setLook(@NonNull TextView textView, @ColorInt int textColor, @DrawableRes int
            bg) {
        textView.setTextColor(textColor);
        textView.setBackgroundResource(bg);
    }

    private static void setLook(@NonNull TextView textView, @StringRes int text, @ColorInt int textColor,
                                @DrawableRes int bg) {
        textView.setTextColor(textColor);
        textView.setBackgroundResource(bg);
        textView.setText(text);
    }
}
