/*
 * Wraps one analytics tracker shared by the whole process. init must run first, because until then
 * the tracker and analytics instance are null and every other call does nothing. init also applies
 * the stored opt-in preference, then sets the advertising ID as client ID once it has been read
 * asynchronously.
 */
package net.teldelix.hireme.util

import android.app.Application
import android.preference.PreferenceManager

import com.adjust.sdk.Adjust
import com.adjust.sdk.OnDeviceIdsRead
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import net.teldelix.hireme.R

object Analytics {

    private val TAG = "Analytics"

    private var tracker: Tracker? = null
    private var analytics: GoogleAnalytics? = null

    fun init(app: Application) {
        analytics = GoogleAnalytics.getInstance(app)
        // With dry run off, hits are actually sent, and IP anonymizing is turned on for this
        // tracker.
        analytics!!.setDryRun(false)
        tracker = analytics!!.newTracker(R.xml.global_tracker)
        tracker!!.setAnonymizeIp(true)
        setEnabled(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_analytics", true))
        Adjust.getGoogleAdId(app, object : OnDeviceIdsRead {
            override fun onGoogleAdIdRead(cid: String?) {
                if (cid != null) {
                    setClientId(cid)
                }
            }
        })
    }

    fun setUser(userId: String) {
        if (tracker != null) {
            tracker!!.set("userId", userId)
            // The ID is set under two keys: a plain one and the measurement-protocol uid
            // parameter.
            tracker!!.set("&uid", userId) // user id
        }
    }

    fun setClientId(cid: String) {
        if (tracker != null) {
            tracker!!.setClientId(cid)
        }
    }

    fun logScreenHit(tag: String) {
        if (tracker != null) {
            tracker!!.setScreenName(tag)
            tracker!!.send(HitBuilders.ScreenViewBuilder().build())
        }
    }

    val isEnabled: Boolean
        get() = analytics != null && !analytics!!.appOptOut

    /**
     * Enabled is stored as the inverse opt-out flag, and before init only the log line runs.
     */
    fun setEnabled(enabled: Boolean) {
        MyLog.d(TAG, "setting opt out to " + (!enabled).toString())
        if (analytics != null) {
            analytics!!.setAppOptOut(!enabled)
        }
    }
}
