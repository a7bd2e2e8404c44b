/*
 * Dagger factory for EmployeeProfileService as a stateless enum singleton whose get builds a new
 * service through the no-argument constructor on every call.
 */
package net.teldelix.hireme.util.ui;

import dagger.internal.Factory;

public enum EmployeeProfileService_Factory implements Factory<EmployeeProfileService> {
    INSTANCE;

    @Override
    public EmployeeProfileService get() {
        return new EmployeeProfileService();
    }

    public static Factory<EmployeeProfileService> create() {
        return INSTANCE;
    }
}
