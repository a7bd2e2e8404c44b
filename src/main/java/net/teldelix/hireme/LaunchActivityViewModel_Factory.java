/*
 * Builds a LaunchActivityViewModel for the Dagger graph, using five providers held since
 * construction: the error handler, logger, API, flavor and authentication services. Each get call
 * constructs a new view model and asks every provider again. Whether the dependencies are shared
 * between view models therefore depends on how those providers are scoped.
 */
package net.teldelix.hireme;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class LaunchActivityViewModel_Factory implements Factory<LaunchActivityViewModel> {
  private final Provider<DiErrorHandler> diErrorHandlerProvider;

  private final Provider<DiLog> diLogProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<FlavorService> flavorServiceProvider;

  private final Provider<AuthenticationService> authenticationServiceProvider;

  public LaunchActivityViewModel_Factory(
      Provider<DiErrorHandler> diErrorHandlerProvider,
      Provider<DiLog> diLogProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider) {
    // These asserts check only when Java assertions are enabled; otherwise a null provider shows
    // up later as a NullPointerException in get.
    assert diErrorHandlerProvider != null;
    this.diErrorHandlerProvider = diErrorHandlerProvider;
    assert diLogProvider != null;
    this.diLogProvider = diLogProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
  }

  @Override
  public LaunchActivityViewModel get() {
    // Arguments are passed in the order of the view model's constructor parameters.
    return new LaunchActivityViewModel(
        diErrorHandlerProvider.get(), diLogProvider.get(), apiServiceProvider.get(), flavorServiceProvider.get(), authenticationServiceProvider.get());
  }

  /**
   * Static entry point used when wiring the graph; it only forwards to the constructor.
   */
  public static Factory<LaunchActivityViewModel> create(
      Provider<DiErrorHandler> diErrorHandlerProvider,
      Provider<DiLog> diLogProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider) {
    return new LaunchActivityViewModel_Factory(
        diErrorHandlerProvider, diLogProvider, apiServiceProvider, flavorServiceProvider, authenticationServiceProvider);
  }
}
