/*
 * Sets the same five fields as the base view model injector, namely phone utility, API service,
 * Android service, error handler and log, on the concrete EmployeeProfileViewModel. Its
 * injectMembers is the kind of step the view model factory applies right after construction. Each
 * call rejects a null target first, then calls get on every provider and assigns the results in a
 * fixed order. Whether the objects are shared or new depends on each provider's scope.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.AndroidService;
import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.PhoneUtil;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class EmployeeProfileViewModel_MembersInjector
    implements MembersInjector<EmployeeProfileViewModel> {
  private final Provider<PhoneUtil> phoneUtilProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AndroidService> androidServiceProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<DiLog> logProvider;

  public EmployeeProfileViewModel_MembersInjector(
      Provider<PhoneUtil> phoneUtilProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<AndroidService> androidServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider) {
    // Checked only when assertions are enabled; with them off, a null provider fails later inside
    // injectMembers.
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
  }

  public static MembersInjector<EmployeeProfileViewModel> create(
      Provider<PhoneUtil> phoneUtilProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<AndroidService> androidServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider) {
    return new EmployeeProfileViewModel_MembersInjector(
        phoneUtilProvider, apiServiceProvider, androidServiceProvider, errorHandlerProvider,
        logProvider);
  }

  @Override
  public void injectMembers(EmployeeProfileViewModel instance) {
    // A null target stops injection before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If any provider throws, the fields assigned before it keep their new values and the rest
    // stay as they were.
    instance.phoneUtil = phoneUtilProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.androidService = androidServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.log = logProvider.get();
  }
}
