/*
 * Dagger factory that assembles a LiveChatService from five dependencies, each supplied through
 * its own Provider. The constructor only stores the providers, and nothing is resolved until get
 * runs. get then pulls one instance from every provider and passes them in the constructor's fixed
 * order: authentication service, live query util, API service, log, error handler. Whether those
 * instances are shared or new depends on how each provider is bound, not on this class.
 */
package net.teldelix.hireme.services;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.LiveQueryUtil;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class LiveChatService_Factory implements Factory<LiveChatService> {
  private final Provider<AuthenticationService> authenticationServiceProvider;
  private final Provider<LiveQueryUtil> liveQueryUtilProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<DiLog> logProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;

  public LiveChatService_Factory(
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<LiveQueryUtil> liveQueryUtilProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<DiLog> logProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    // These null checks are Java assertions, so they run only when assertions are enabled; without
    // them a null provider fails later, inside get.
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert liveQueryUtilProvider != null;
    this.liveQueryUtilProvider = liveQueryUtilProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public LiveChatService get() {
    // Each call resolves all five providers again and returns a separate LiveChatService instance.
    return new LiveChatService(
        authenticationServiceProvider.get(),
        liveQueryUtilProvider.get(),
        apiServiceProvider.get(),
        logProvider.get(),
        errorHandlerProvider.get());
  }

  public static Factory<LiveChatService> create(
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<LiveQueryUtil> liveQueryUtilProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<DiLog> logProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    return new LiveChatService_Factory(
        authenticationServiceProvider,
        liveQueryUtilProvider,
        apiServiceProvider,
        logProvider,
        errorHandlerProvider);
  }
}
