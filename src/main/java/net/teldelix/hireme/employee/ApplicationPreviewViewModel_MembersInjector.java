/*
 * Fills nine fields of an ApplicationPreviewViewModel from Dagger providers once the object
 * exists: phone utility, API service, Android service, error handler, log, authentication service,
 * AdjustHandler, context and flavor service. ApplicationPreviewViewModel_Factory calls it right
 * after construction. Each call asks every provider again, so sharing depends on provider scope.
 */
package net.teldelix.hireme.employee;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.AdjustHandler;
import net.teldelix.hireme.services.AndroidService;
import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.PhoneUtil;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class ApplicationPreviewViewModel_MembersInjector implements MembersInjector<ApplicationPreviewViewModel> {
  private final Provider<PhoneUtil> phoneUtilProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<AndroidService> androidServiceProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;
  private final Provider<DiLog> logProvider;
  private final Provider<AuthenticationService> authenticationServiceProvider;
  private final Provider<AdjustHandler> adjustHandlerProvider;
  private final Provider<Context> contextProvider;
  private final Provider<FlavorService> flavorServiceProvider;

  /**
   * The assert statements only check for null providers when JVM assertions are enabled. Otherwise
   * a null provider surfaces later, as a NullPointerException inside injectMembers.
   */
  public ApplicationPreviewViewModel_MembersInjector(Provider<PhoneUtil> phoneUtilProvider, Provider<ApiService> apiServiceProvider, Provider<AndroidService> androidServiceProvider, Provider<DiErrorHandler> errorHandlerProvider, Provider<DiLog> logProvider, Provider<AuthenticationService> authenticationServiceProvider, Provider<AdjustHandler> adjustHandlerProvider, Provider<Context> contextProvider, Provider<FlavorService> flavorServiceProvider) {
    assert phoneUtilProvider != null;
    this.phoneUtilProvider = phoneUtilProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert androidServiceProvider != null;
    this.androidServiceProvider = androidServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert adjustHandlerProvider != null;
    this.adjustHandlerProvider = adjustHandlerProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
  }

  @Override
  public void injectMembers(ApplicationPreviewViewModel instance) {
    // A null target fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are filled one after another. If a provider throws, the fields after it stay
    // unset on the instance.
    instance.phoneUtil = phoneUtilProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.androidService = androidServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.log = logProvider.get();
    instance.authenticationService = authenticationServiceProvider.get();
    instance.adjustHandler = adjustHandlerProvider.get();
    instance.context = contextProvider.get();
    instance.flavorService = flavorServiceProvider.get();
  }

  /**
   * Static entry point that just wraps the nine providers in a new injector.
   */
  public static MembersInjector<ApplicationPreviewViewModel> create(Provider<PhoneUtil> phoneUtilProvider, Provider<ApiService> apiServiceProvider, Provider<AndroidService> androidServiceProvider, Provider<DiErrorHandler> errorHandlerProvider, Provider<DiLog> logProvider, Provider<AuthenticationService> authenticationServiceProvider, Provider<AdjustHandler> adjustHandlerProvider, Provider<Context> contextProvider, Provider<FlavorService> flavorServiceProvider) {
    return new ApplicationPreviewViewModel_MembersInjector(phoneUtilProvider, apiServiceProvider, androidServiceProvider, errorHandlerProvider, logProvider, authenticationServiceProvider, adjustHandlerProvider, contextProvider, flavorServiceProvider);
  }
}
