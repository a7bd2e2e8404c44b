/*
 * Sets five injected fields of an EmployeeProfileBaseViewModel from providers: phone utility, API
 * service, Android service, error handler and log. The injector works for any view type V, and
 * create keeps that type parameter so the caller gets an injector that matches its view model's
 * view type. injectMembers rejects a null target, then calls get on each provider and assigns the
 * results in declaration order. Each call fetches again from every provider. This class has no
 * static single-field setters, so all five fields are set together.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.AndroidService;
import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.PhoneUtil;
import net.teldelix.hireme.util.error.DiErrorHandler;

/**
 * V only carries the view type through to the view model's type; none of the code below depends on
 * which view is used.
 */
public final class EmployeeProfileBaseViewModel_MembersInjector<V extends EmployeeProfileView>
    implements MembersInjector<EmployeeProfileBaseViewModel<V>> {
  private final Provider<PhoneUtil> phoneUtilProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AndroidService> androidServiceProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<DiLog> logProvider;

  public EmployeeProfileBaseViewModel_MembersInjector(
      Provider<PhoneUtil> phoneUtilProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<AndroidService> androidServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider) {
    // Like every check in this constructor, this assert is skipped unless assertions are enabled,
    // so it gives no guarantee at runtime.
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

  /**
   * The static factory returns the interface type, so callers depend only on MembersInjector and
   * not on this class.
   */
  public static <V extends EmployeeProfileView>
      MembersInjector<EmployeeProfileBaseViewModel<V>> create(
          Provider<PhoneUtil> phoneUtilProvider,
          Provider<ApiService> apiServiceProvider,
          Provider<AndroidService> androidServiceProvider,
          Provider<DiErrorHandler> errorHandlerProvider,
          Provider<DiLog> logProvider) {
    return new EmployeeProfileBaseViewModel_MembersInjector<V>(
        phoneUtilProvider, apiServiceProvider, androidServiceProvider, errorHandlerProvider,
        logProvider);
  }

  @Override
  public void injectMembers(EmployeeProfileBaseViewModel<V> instance) {
    // Rejecting null here gives a clear message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment is sequential: a provider that throws leaves the fields before it set and the
    // ones after it untouched.
    instance.phoneUtil = phoneUtilProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.androidService = androidServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.log = logProvider.get();
  }
}
