/*
 * Dagger factory that builds a LocationUtil from a Context taken from the injected provider,
 * creating a new instance on every get call.
 */
package net.teldelix.hireme.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationUtil_Factory implements Factory<LocationUtil> {
  private final Provider<Context> applicationContextProvider;

  public LocationUtil_Factory(Provider<Context> applicationContextProvider) {
    // This is an assertion only; with assertions off, a null provider fails later, inside get.
    assert applicationContextProvider != null;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public LocationUtil get() {
    return new LocationUtil(applicationContextProvider.get());
  }

  public static Factory<LocationUtil> create(Provider<Context> applicationContextProvider) {
    return new LocationUtil_Factory(applicationContextProvider);
  }
}
