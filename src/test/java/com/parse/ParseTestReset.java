package com.parse;

/**
 * Test helper: Robolectric makes a new App for every test in one JVM, but the Parse SDK keeps its
 * setup in statics; this clears them so that App.onCreate can initialize Parse again.
 */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.destroy();
        }
        ParseFacebookUtils.isInitialized = false;
    }
}
