/*
 * Fills the injected fields of an existing JobOffersFragment for Dagger. It takes a view model,
 * flavor service, error handler and logger from their providers and writes each one straight into
 * the fragment's fields. injectMembers must run on the created fragment before any of those fields
 * is read.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class JobOffersFragment_MembersInjector
    implements MembersInjector<JobOffersFragment> {
  private final Provider<JobOffersFragmentViewModel> viewModelProvider;
  private final Provider<FlavorService> flavorServiceProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;
  private final Provider<DiLog> diLogProvider;

  public JobOffersFragment_MembersInjector(
      Provider<JobOffersFragmentViewModel> viewModelProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> diLogProvider) {
    // As in the view model factory, these asserts reject null only when assertions are enabled.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert diLogProvider != null;
    this.diLogProvider = diLogProvider;
  }

  public static MembersInjector<JobOffersFragment> create(
      Provider<JobOffersFragmentViewModel> viewModelProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> diLogProvider) {
    return new JobOffersFragment_MembersInjector(
        viewModelProvider, flavorServiceProvider, errorHandlerProvider, diLogProvider);
  }

  @Override
  public void injectMembers(JobOffersFragment instance) {
    // A null fragment is rejected at once with a NullPointerException rather than failing on the
    // first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so they must stay visible to this package. Each call takes
    // fresh values from the providers and overwrites any values set earlier.
    instance.viewModel = viewModelProvider.get();
    instance.flavorService = flavorServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.diLog = diLogProvider.get();
  }
}
