/*
 * Builds JobOffersFragmentViewModel instances for Dagger by taking an error handler, flavor
 * service, API service and authentication service from four providers and passing them to the view
 * model's constructor in that order. The providers are stored at construction, and none of them is
 * resolved until get() runs.
 */
package net.teldelix.hireme.employee;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class JobOffersFragmentViewModel_Factory implements Factory<JobOffersFragmentViewModel> {
  private final Provider<DiErrorHandler> errorHandlerProvider;
  private final Provider<FlavorService> flavorServiceProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<AuthenticationService> authenticationServiceProvider;

  public JobOffersFragmentViewModel_Factory(
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider) {
    // These asserts reject null only when the JVM runs with assertions enabled; otherwise a null
    // provider is stored and fails later in get().
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
  }

  @Override
  public JobOffersFragmentViewModel get() {
    // Each call builds a new view model and calls get() on every provider at that moment, so
    // whether dependencies are shared depends on how those providers are scoped.
    return new JobOffersFragmentViewModel(
        errorHandlerProvider.get(),
        flavorServiceProvider.get(),
        apiServiceProvider.get(),
        authenticationServiceProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor but returns the factory typed as the
   * Factory interface.
   */
  public static Factory<JobOffersFragmentViewModel> create(
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider) {
    return new JobOffersFragmentViewModel_Factory(
        errorHandlerProvider,
        flavorServiceProvider,
        apiServiceProvider,
        authenticationServiceProvider);
  }
}
