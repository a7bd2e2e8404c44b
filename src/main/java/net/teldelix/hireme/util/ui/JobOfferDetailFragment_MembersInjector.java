/*
 * Fills a JobOfferDetailFragment's injected fields from two providers. A dependency graph builds
 * it with create, then calls injectMembers on a fragment, which asks each provider for a fresh
 * value and stores it straight into the fragment's fields.
 */
package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.error.DiErrorHandler;

/**
 * Writes to the fragment's package-visible fields, which is why it sits in the same package.
 */
public final class JobOfferDetailFragment_MembersInjector implements MembersInjector<JobOfferDetailFragment> {
  private final Provider<FlavorService> flavorServiceProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;

  public JobOfferDetailFragment_MembersInjector(
      Provider<FlavorService> flavorServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider fails later, in
    // injectMembers.
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  public static MembersInjector<JobOfferDetailFragment> create(
      Provider<FlavorService> flavorServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
      return new JobOfferDetailFragment_MembersInjector(flavorServiceProvider, errorHandlerProvider);
  }

  @Override
  public void injectMembers(JobOfferDetailFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.flavorService = flavorServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
  }

  /**
   * Sets one field alone, without going through an injector instance.
   */
  public static void injectFlavorService(JobOfferDetailFragment instance, Provider<FlavorService> flavorServiceProvider) {
    instance.flavorService = flavorServiceProvider.get();
  }

  public static void injectErrorHandler(JobOfferDetailFragment instance, Provider<DiErrorHandler> errorHandlerProvider) {
    instance.errorHandler = errorHandlerProvider.get();
  }
}
