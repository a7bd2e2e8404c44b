/*
 * Dagger member injector for JobPreferencesActivity. It keeps one provider for each injected
 * field, and injectMembers takes a fresh value from each provider and writes it into the
 * activity's package-visible fields. The static inject methods set a single field from a given
 * provider. create only wraps the constructor.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class JobPreferencesActivity_MembersInjector
        implements MembersInjector<JobPreferencesActivity> {
  private final Provider<JobPreferencesViewModel> viewModelProvider;
  private final Provider<FlavorService> flavorServiceProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;

  public JobPreferencesActivity_MembersInjector(
      Provider<JobPreferencesViewModel> viewModelProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    // These null checks run only when assertions are enabled; otherwise a null provider fails
    // later, on its first get call.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  public static MembersInjector<JobPreferencesActivity> create(
      Provider<JobPreferencesViewModel> viewModelProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    return new JobPreferencesActivity_MembersInjector(
        viewModelProvider, flavorServiceProvider, errorHandlerProvider);
  }

  @Override
  public void injectMembers(JobPreferencesActivity instance) {
    // A null activity is rejected with a NullPointerException before any field is written, so no
    // partial injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether the activity gets a shared or a new object
    // depends on the provider's scope.
    instance.viewModel = viewModelProvider.get();
    instance.flavorService = flavorServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
  }

  public static void injectViewModel(
      JobPreferencesActivity instance, Provider<JobPreferencesViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectFlavorService(
      JobPreferencesActivity instance, Provider<FlavorService> flavorServiceProvider) {
    instance.flavorService = flavorServiceProvider.get();
  }

  public static void injectErrorHandler(
      JobPreferencesActivity instance, Provider<DiErrorHandler> errorHandlerProvider) {
    instance.errorHandler = errorHandlerProvider.get();
  }
}
