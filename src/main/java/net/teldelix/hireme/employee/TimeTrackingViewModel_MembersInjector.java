/*
 * Sets the four injectable fields of a TimeTrackingViewModel from providers given at construction:
 * authentication service, error handler, log and API service. It has the MembersInjector type that
 * TimeTrackingViewModel_Factory takes in its constructor and runs on each new view model. Every
 * injectMembers call asks each provider for a fresh value, so the scope of the objects depends
 * entirely on the providers passed in.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class TimeTrackingViewModel_MembersInjector
    implements MembersInjector<TimeTrackingViewModel> {
  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<DiLog> logProvider;

  private final Provider<ApiService> apiServiceProvider;

  public TimeTrackingViewModel_MembersInjector(
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider,
      Provider<ApiService> apiServiceProvider) {
    // The asserts only take effect with JVM assertions enabled. Without them, a null provider
    // surfaces later as a NullPointerException inside injectMembers.
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<TimeTrackingViewModel> create(
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider,
      Provider<ApiService> apiServiceProvider) {
    return new TimeTrackingViewModel_MembersInjector(
        authenticationServiceProvider,
        errorHandlerProvider,
        logProvider,
        apiServiceProvider);
  }

  @Override
  public void injectMembers(TimeTrackingViewModel instance) {
    // A null target fails immediately with an explicit message instead of on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written in the order the providers were given, one get call each.
    instance.authenticationService = authenticationServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.log = logProvider.get();
    instance.apiService = apiServiceProvider.get();
  }
}
