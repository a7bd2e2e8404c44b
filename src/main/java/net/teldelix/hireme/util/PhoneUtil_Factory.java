/*
 * Dagger factory that resolves a Context and a DiLog from their providers on each get call and
 * passes them, in that order, to a new PhoneUtil.
 */
package net.teldelix.hireme.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhoneUtil_Factory implements Factory<PhoneUtil> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<DiLog> diLogProvider;

  public PhoneUtil_Factory(
      Provider<Context> applicationContextProvider, Provider<DiLog> diLogProvider) {
    // Both checks are assertions and run only when assertions are enabled; otherwise a null
    // provider fails later, when get calls it.
    assert applicationContextProvider != null;
    this.applicationContextProvider = applicationContextProvider;
    assert diLogProvider != null;
    this.diLogProvider = diLogProvider;
  }

  @Override
  public PhoneUtil get() {
    return new PhoneUtil(applicationContextProvider.get(), diLogProvider.get());
  }

  public static Factory<PhoneUtil> create(
      Provider<Context> applicationContextProvider, Provider<DiLog> diLogProvider) {
    return new PhoneUtil_Factory(applicationContextProvider, diLogProvider);
  }
}
