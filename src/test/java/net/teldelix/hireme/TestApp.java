package net.teldelix.hireme;

import com.parse.ParseTestReset;

/** The app as tests start it: App, after the Parse SDK's statics from an earlier test are cleared. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ParseTestReset.reset();
        super.onCreate();
    }
}
