/*
 * Reads the employer's push-notification switches for job applications from the preference file
 * named by PREFERENCES_FILE. The constructor passes that same name to the parent, which supplies
 * prefs. Each getter uses its own key when it has been stored, and otherwise falls back to a
 * general push key in the same file.
 */
package net.teldelix.hireme.employer;

import android.content.Context;

import net.teldelix.hireme.util.UserPreferences;

public class EmployerPreferences extends UserPreferences {

    public static final String PREFERENCES_FILE = "employer.settings";

    private static final String KEY_PREF_PUSH_APPLICATIONS_ENABLED = "pref_applications_push_enabled";
    private static final boolean DEFAULT_PUSH_APPLICATIONS_ENABLED = true;

    private static final String KEY_PREF_PUSH_APPLICATIONS_SOUND_ENABLED = "pref_applications_push_sound_enabled";
    private static final boolean DEFAULT_PUSH_APPLICATIONS_SOUND_ENABLED = true;

    private static final String KEY_PREF_PUSH_APPLICATIONS_VIBRATE_ENABLED = "pref_applications_push_vibrate_enabled";
    private static final boolean DEFAULT_PUSH_APPLICATIONS_VIBRATE_ENABLED = true;

    private static final String KEY_PREF_PUSH_APPLICATIONS_LIGHTS_ENABLED = "pref_applications_push_lights_enabled";
    private static final boolean DEFAULT_PUSH_APPLICATIONS_LIGHTS_ENABLED = true;


    public EmployerPreferences(Context ctx) {
        super(PREFERENCES_FILE, ctx);
    }

    @Override
    public String getPreferencesFile() {
        return PREFERENCES_FILE;
    }

    /**
     * Example: if pref_applications_push_enabled was never stored and pref_push_enabled is false,
     * this returns false. Once the specific key is stored, its value wins regardless of the
     * general key. With both keys absent, the result is true. The three getters below follow the
     * same pattern with their own key pair.
     */
    public boolean isPushApplicationsEnabled() {
        // check if parent preference has been set
        boolean defaultVal = prefs.getBoolean("pref_push_enabled", true);

        return prefs.getBoolean(KEY_PREF_PUSH_APPLICATIONS_ENABLED, defaultVal);
    }

    public boolean isPushApplicationsSoundEnabled() {
        // check if parent preference has been set
        boolean defaultVal = prefs.getBoolean("pref_push_sound_enabled", true);

        return prefs.getBoolean(KEY_PREF_PUSH_APPLICATIONS_SOUND_ENABLED, defaultVal);
    }

    public boolean isPushApplicationsVibrateEnabled() {
        // check if parent preference has been set
        boolean defaultVal = prefs.getBoolean("pref_push_vibrate_enabled", true);

        return prefs.getBoolean(KEY_PREF_PUSH_APPLICATIONS_VIBRATE_ENABLED, defaultVal);
    }

    public boolean isPushApplicationsLightsEnabled() {
        // check if parent preference has been set
        boolean defaultVal = prefs.getBoolean("pref_push_lights_enabled", true);

        return prefs.getBoolean(KEY_PREF_PUSH_APPLICATIONS_LIGHTS_ENABLED, defaultVal);
    }

}
