/*
 * Abstract base for a named SharedPreferences store. The constructor opens the file and registers
 * the instance as its own change listener; the default handler does nothing, so subclasses can
 * override it. The chat-message push getters read boolean flags that default to true when unset.
 * The public keys are exposed for other code, and the deprecated push keys are declared for
 * subclasses.
 */
package net.teldelix.hireme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public abstract class UserPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String KEY_MANUAL = "pref_manual";
	public static final String KEY_ICON_CREDITS = "pref_ico_credits";
	public static final String KEY_DELETE_ACCOUNT = "pref_delete_account";
	public static final String KEY_PREF_PASSWORD = "pref_password";
	public static final String KEY_PREF_SHARE = "pref_share";
	public static final String KEY_PRICING = "pref_pricing";
	public static final String KEY_FACEBOOK_INTEGRATION = "pref_facebook_integration";
	public static final String KEY_FAQ = "pref_faq";
	public static final String KEY_WEBSITE = "pref_website";
    public static final String KEY_CONTACT = "pref_contact";

    public static final String KEY_NEWSLETTER_SUBSCRIPTION = "pref_newsletter_subscription";
	public static final String KEY_ANALYTICS = "pref_analytics";

	@Deprecated
	protected static final String KEY_PREF_PUSH_ENABLED = "pref_push_enabled";
	@Deprecated
	protected static final String KEY_PREF_PUSH_SOUND_ENABLED = "pref_push_sound_enabled";
	@Deprecated
	protected static final String KEY_PREF_PUSH_VIBRATE_ENABLED = "pref_push_vibrate_enabled";
	@Deprecated
	protected static final String KEY_PREF_PUSH_LIGHTS_ENABLED = "pref_push_lights_enabled";

	private static final String KEY_PREF_PUSH_CHAT_MESSAGE_ENABLED = "pref_chat_message_push_enabled";
	private static final String KEY_PREF_PUSH_CHAT_MESSAGE_SOUND_ENABLED = "pref_chat_message_push_sound_enabled";
	private static final String KEY_PREF_PUSH_CHAT_MESSAGE_VIBRATE_ENABLED = "pref_chat_message_push_vibrate_enabled";
	private static final String KEY_PREF_PUSH_CHAT_MESSAGE_LIGHTS_ENABLED = "pref_chat_message_push_lights_enabled";

	private static final boolean DEFAULT_PUSH_CHAT_MESSAGE_ENABLED = true;
	private static final boolean DEFAULT_PUSH_CHAT_MESSAGE_SOUND_ENABLED = true;
	private static final boolean DEFAULT_PUSH_CHAT_MESSAGE_VIBRATE_ENABLED = true;
	private static final boolean DEFAULT_PUSH_CHAT_MESSAGE_LIGHTS_ENABLED = true;

	protected final SharedPreferences prefs;

	public UserPreferences(@NonNull String preferencesFile, @NonNull Context ctx) {
		// Mode 0 is Context.MODE_PRIVATE. The file opened here is the constructor argument, and
		// getPreferencesFile is not called, so the two names are independent.
		prefs = ctx.getSharedPreferences(preferencesFile, 0);
		// Registration runs during construction, before subclass fields are initialised.
		// SharedPreferences holds listeners weakly, so the listener lasts only as long as this
		// object is referenced elsewhere.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@NonNull
	public abstract String getPreferencesFile();

	/**
	 * Empty by default; because of the registration above, an override here receives every key
	 * change in this file.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

	/**
	 * Returns true when the key has never been written, because the default constant is true; the
	 * same holds for the sound, vibrate and lights getters below.
	 */
	public boolean isPushChatMessagesEnabled() {
		return prefs.getBoolean(KEY_PREF_PUSH_CHAT_MESSAGE_ENABLED, DEFAULT_PUSH_CHAT_MESSAGE_ENABLED);
	}

	public boolean isPushChatMessagesSoundEnabled() {
		return prefs.getBoolean(KEY_PREF_PUSH_CHAT_MESSAGE_SOUND_ENABLED, DEFAULT_PUSH_CHAT_MESSAGE_SOUND_ENABLED);
	}

	public boolean isPushChatMessagesVibrateEnabled() {
		return prefs.getBoolean(KEY_PREF_PUSH_CHAT_MESSAGE_VIBRATE_ENABLED, DEFAULT_PUSH_CHAT_MESSAGE_VIBRATE_ENABLED);
	}

	public boolean isPushChatMessagesLightsEnabled() {
		return prefs.getBoolean(KEY_PREF_PUSH_CHAT_MESSAGE_LIGHTS_ENABLED, DEFAULT_PUSH_CHAT_MESSAGE_LIGHTS_ENABLED);
	}
}
