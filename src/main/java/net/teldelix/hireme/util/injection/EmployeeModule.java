package net.teldelix.hireme.util.injection;

import android.support.annotation.Nullable;

import dagger.Provides;

import net.teldelix.hireme.data.Employee;

/**
 * Module for injecting a (possibly present) {@link Employee} instance.
 */
@dagger.Module
public class EmployeeModule {

    @Nullable
    @Provides
    public Employee provideCurrentEmployee() {
        return Employee.Companion.getCurrentEmployeeQuiet();
    }
}
