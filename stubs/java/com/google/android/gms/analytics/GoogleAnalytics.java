package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (its served build clashes with the maps library): there is no
 * analytics service here, so trackers log their hits; the opt-out flag is kept.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private boolean appOptOut;
    private boolean dryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }

    public void setAppOptOut(boolean optOut) {
        this.appOptOut = optOut;
    }
}
