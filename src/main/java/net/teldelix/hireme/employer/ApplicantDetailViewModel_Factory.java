/*
 * Builds ApplicantDetailViewModel instances for Dagger. It holds five providers, and on each get()
 * it asks every provider for a value and passes the values to the view model's constructor. The
 * providers are fixed once, either by the constructor or through create, and are never replaced.
 * Every get() call constructs a new view model. Whether the dependencies inside it are shared
 * depends on how each provider is scoped.
 */
package net.teldelix.hireme.employer;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.teldelix.hireme.services.AccountModulesService;
import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class ApplicantDetailViewModel_Factory
    implements Factory<ApplicantDetailViewModel> {
  private final Provider<AccountModulesService> accountModulesServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<FlavorService> flavorServiceProvider;

  public ApplicantDetailViewModel_Factory(
      Provider<AccountModulesService> accountModulesServiceProvider,
      Provider<Context> contextProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<FlavorService> flavorServiceProvider) {
    // Java assert statements only run when assertions are enabled. Otherwise a null provider is
    // stored silently and fails later, when get() dereferences it.
    assert accountModulesServiceProvider != null;
    this.accountModulesServiceProvider = accountModulesServiceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
  }

  @Override
  public ApplicantDetailViewModel get() {
    // The arguments must stay in the exact order of the ApplicantDetailViewModel constructor's
    // parameters. Two of them could not be caught by the compiler if swapped only when their types
    // coincide, so order is the contract here.
    return new ApplicantDetailViewModel(
        accountModulesServiceProvider.get(),
        contextProvider.get(),
        errorHandlerProvider.get(),
        apiServiceProvider.get(),
        flavorServiceProvider.get());
  }

  /**
   * Returns the same object the constructor would, typed as the Factory interface so callers
   * depend only on get().
   */
  public static Factory<ApplicantDetailViewModel> create(
      Provider<AccountModulesService> accountModulesServiceProvider,
      Provider<Context> contextProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<FlavorService> flavorServiceProvider) {
    return new ApplicantDetailViewModel_Factory(
        accountModulesServiceProvider,
        contextProvider,
        errorHandlerProvider,
        apiServiceProvider,
        flavorServiceProvider);
  }
}
