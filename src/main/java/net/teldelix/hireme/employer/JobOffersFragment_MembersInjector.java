package net.teldelix.hireme.employer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.error.DiErrorHandler;

/**
 * Fills the injectable fields of an existing employer JobOffersFragment; it never creates the
 * fragment itself. Not to be confused with the employee package's injector of the same name.
 */
public final class JobOffersFragment_MembersInjector
    implements MembersInjector<JobOffersFragment> {
  private final Provider<FlavorService> flavorServiceProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;

  public JobOffersFragment_MembersInjector(
      Provider<FlavorService> flavorServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  public static MembersInjector<JobOffersFragment> create(
      Provider<FlavorService> flavorServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    return new JobOffersFragment_MembersInjector(flavorServiceProvider, errorHandlerProvider);
  }

  @Override
  public void injectMembers(JobOffersFragment instance) {
    // A null target is rejected even when assertions are off.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.flavorService = flavorServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
  }
}
