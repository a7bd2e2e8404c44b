/*
 * Fills four fields of SettingsBaseActivity.SettingsFragment: the flavor service, the
 * authentication service, the error handler and the log. Each value comes from its own Provider,
 * held from construction and asked anew on every injectMembers call, so each injection may receive
 * new or shared objects depending on how that provider is scoped. create is a static factory
 * equivalent to the constructor.
 */
package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class SettingsBaseActivity_SettingsFragment_MembersInjector implements MembersInjector<SettingsBaseActivity.SettingsFragment> {
  private final Provider<FlavorService> flavorServiceProvider;
  private final Provider<AuthenticationService> authenticationServiceProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;
  private final Provider<DiLog> logProvider;

  public SettingsBaseActivity_SettingsFragment_MembersInjector(Provider<FlavorService> flavorServiceProvider, Provider<AuthenticationService> authenticationServiceProvider, Provider<DiErrorHandler> errorHandlerProvider, Provider<DiLog> logProvider) {  
    // These asserts take effect only when Java assertions are enabled. Otherwise a null provider
    // is kept and fails later, on the first get().
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
  }

  public static MembersInjector<SettingsBaseActivity.SettingsFragment> create(Provider<FlavorService> flavorServiceProvider, Provider<AuthenticationService> authenticationServiceProvider, Provider<DiErrorHandler> errorHandlerProvider, Provider<DiLog> logProvider) {  
      return new SettingsBaseActivity_SettingsFragment_MembersInjector(flavorServiceProvider, authenticationServiceProvider, errorHandlerProvider, logProvider);
  }

  @Override
  public void injectMembers(SettingsBaseActivity.SettingsFragment instance) {
    // A null target throws before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one by one in this order. If a provider throws, the fields before it are
    // already set and the later ones are not.
    instance.flavorService = flavorServiceProvider.get();
    instance.authenticationService = authenticationServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.log = logProvider.get();
  }
}
