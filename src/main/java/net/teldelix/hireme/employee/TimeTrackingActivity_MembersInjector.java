/*
 * Fills the injectable fields of a TimeTrackingActivity from four providers that are handed in
 * when the injector is built. Each injectMembers call asks every provider for a value once and
 * writes it straight into the matching field. A provider that hands out new objects therefore
 * gives each activity its own instances. The static create method and the constructor take the
 * same providers in the same order.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.ui.MainMenuHandler;

public final class TimeTrackingActivity_MembersInjector implements MembersInjector<TimeTrackingActivity> {
  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<TimeTrackingViewModel> viewModelProvider;

  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public TimeTrackingActivity_MembersInjector(
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<TimeTrackingViewModel> viewModelProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    // These asserts only run when the JVM has assertions enabled. Otherwise a null provider is
    // stored, and the first injectMembers call fails with a NullPointerException when it calls get
    // on it.
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<TimeTrackingActivity> create(
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<TimeTrackingViewModel> viewModelProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    return new TimeTrackingActivity_MembersInjector(
        errorHandlerProvider,
        authenticationServiceProvider,
        viewModelProvider,
        mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(TimeTrackingActivity instance) {
    // A null target is rejected up front with a clear message, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are fetched at injection time, not at construction, so the injector keeps no
    // instances of its own between calls.
    instance.errorHandler = errorHandlerProvider.get();
    instance.authenticationService = authenticationServiceProvider.get();
    instance.viewModel = viewModelProvider.get();
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
