package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric (not served by any registry): keeps the kits it was started with. */
public class Fabric {
    private static Kit[] kits = new Kit[0];

    public static void with(Context context, Kit... started) {
        kits = started;
    }
}
