package net.teldelix.hireme.util.injection;

import android.support.annotation.Nullable;

import dagger.Provides;

import net.teldelix.hireme.data.Employer;

/**
 * Module for injecting a (possibly present) {@link Employer} instance.
 */
@dagger.Module
public class EmployerModule {
    @Nullable
    @Provides
    public Employer provideCurrentEmployer() {
        return Employer.Companion.getCurrentEmployerQuiet();
    }
}
