/*
 * Reads the employee's notification switches from a preference file named employee.settings,
 * returning true for any switch that was never written. Each job-offer getter reads one key with a
 * fixed default. The application-success getters first fall back to a general push setting and
 * only then to true.
 */
package net.teldelix.hireme.employee;

import android.content.Context;
import android.support.annotation.NonNull;

import net.teldelix.hireme.util.UserPreferences;

public class EmployeePreferences extends UserPreferences {

	private static final String PREFERENCES_FILE = "employee.settings";

    private static final String KEY_PREF_PUSH_OFFER_ENABLED = "pref_offer_push_enabled";
    private static final String KEY_PREF_PUSH_OFFER_SOUND_ENABLED = "pref_offer_push_sound_enabled";
    private static final String KEY_PREF_PUSH_OFFER_VIBRATE_ENABLED = "pref_offer_push_vibrate_enabled";
    private static final String KEY_PREF_PUSH_OFFER_LIGHTS_ENABLED = "pref_offer_push_lights_enabled";

    private static final String KEY_PREF_APPLICATION_SUCCESS_PUSH_SOUND_ENABLED = "pref_application_success_push_sound_enabled";
    private static final String KEY_PREF_APPLICATION_SUCCESS_PUSH_VIBRATE_ENABLED = "pref_application_success_push_vibrate_enabled";
    private static final String KEY_PREF_APPLICATION_SUCCESS_PUSH_LIGHTS_ENABLED = "pref_application_success_push_lights_enabled";

    private static final boolean DEFAULT_PUSH_OFFER_ENABLED = true;
    private static final boolean DEFAULT_PUSH_OFFER_SOUND_ENABLED = true;
    private static final boolean DEFAULT_PUSH_OFFER_VIBRATE_ENABLED = true;
    private static final boolean DEFAULT_PUSH_OFFER_LIGHTS_ENABLED = true;

    private static final boolean DEFAULT_APPLICATION_SUCCESS_PUSH_SOUND_ENABLED = true;
    private static final boolean DEFAULT_APPLICATION_SUCCESS_PUSH_VIBRATE_ENABLED = true;
    private static final boolean DEFAULT_APPLICATION_SUCCESS_PUSH_LIGHTS_ENABLED = true;

    public EmployeePreferences(@NonNull Context ctx) {
        // The same file name is passed to the superclass and returned by getPreferencesFile, so
        // both point to one store.
        super(PREFERENCES_FILE, ctx);
    }

    @Override
    @NonNull
    public String getPreferencesFile() {
        return PREFERENCES_FILE;
    }

    /**
     * All four job-offer flags default to true, so on a fresh install offer notifications are on
     * with sound, vibration and lights.
     */
    public boolean isPushOfferEnabled() {
        return prefs.getBoolean(KEY_PREF_PUSH_OFFER_ENABLED, DEFAULT_PUSH_OFFER_ENABLED);
    }

    public boolean isPushOfferSoundEnabled() {
        return prefs.getBoolean(KEY_PREF_PUSH_OFFER_SOUND_ENABLED, DEFAULT_PUSH_OFFER_SOUND_ENABLED);
    }

    public boolean isPushOfferVibrateEnabled() {
        return prefs.getBoolean(KEY_PREF_PUSH_OFFER_VIBRATE_ENABLED, DEFAULT_PUSH_OFFER_VIBRATE_ENABLED);
    }

    public boolean isPushOfferLightsEnabled() {
        return prefs.getBoolean(KEY_PREF_PUSH_OFFER_LIGHTS_ENABLED, DEFAULT_PUSH_OFFER_LIGHTS_ENABLED);
    }

    public boolean isPushApplicationSuccessSoundEnabled() {
        // Falls back to the general push sound setting
        boolean defaultVal = prefs.getBoolean("pref_push_sound_enabled", true);
        // Example: if only pref_push_sound_enabled was saved, as false, this returns false; once
        // the specific key is saved as true, it returns true whatever the general setting is.
        boolean result = prefs.getBoolean(KEY_PREF_APPLICATION_SUCCESS_PUSH_SOUND_ENABLED, defaultVal);

        return result;
    }

    public boolean isPushApplicationSuccessVibrateEnabled() {
        // Uses the same two-step lookup as sound: the specific vibrate key comes first, then
        // pref_push_vibrate_enabled, then true.
        boolean defaultVal = prefs.getBoolean("pref_push_vibrate_enabled", true);
        boolean result = prefs.getBoolean(KEY_PREF_APPLICATION_SUCCESS_PUSH_VIBRATE_ENABLED, defaultVal);

        return result;
    }

    public boolean isPushApplicationSuccessLightsEnabled() {
        // Lights follow the same order: the specific key, then pref_push_lights_enabled, then
        // true.
        boolean defaultVal = prefs.getBoolean("pref_push_lights_enabled", true);
        boolean result = prefs.getBoolean(KEY_PREF_APPLICATION_SUCCESS_PUSH_LIGHTS_ENABLED, defaultVal);

        return result;
    }

}
