/*
 * Dagger factory that builds a new AccountModulesService on every get call, passing it an Employer
 * pulled from the injected provider at that moment.
 */
package net.teldelix.hireme.services;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.teldelix.hireme.data.Employer;

public final class AccountModulesService_Factory implements Factory<AccountModulesService> {
  private final Provider<Employer> employerProvider;

  public AccountModulesService_Factory(Provider<Employer> employerProvider) {
    // This check is a Java assertion and runs only with assertions enabled; otherwise a null
    // provider fails later, inside get.
    assert employerProvider != null;
    this.employerProvider = employerProvider;
  }

  @Override
  public AccountModulesService get() {
    return new AccountModulesService(employerProvider.get());
  }

  public static Factory<AccountModulesService> create(Provider<Employer> employerProvider) {
    return new AccountModulesService_Factory(employerProvider);
  }
}
