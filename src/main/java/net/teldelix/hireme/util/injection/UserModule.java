package net.teldelix.hireme.util.injection;

import android.support.annotation.Nullable;

import dagger.Provides;

import net.teldelix.hireme.data.User;

/**
 * Module for injecting a user instance (may be {@code null} when app starts).
 * Will be used by {@link UserComponent}.
 */
@dagger.Module
public class UserModule {
    /**
     * Package-private. Only callers in this package, such as its factory, can reach it.
     */
    @Nullable
    @Provides
    User provideCurrentUser() {
        return User.Companion.getCurrentUser();
    }
}
