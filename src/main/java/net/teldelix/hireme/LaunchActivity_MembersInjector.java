/*
 * Fills the three injected fields of a LaunchActivity with the error handler, logger and view
 * model from providers supplied at construction. The fields are assigned directly, so they must
 * stay non-private, and they are set only when injectMembers is called.
 */
package net.teldelix.hireme;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  private final Provider<DiErrorHandler> errorHandler_Provider;

  private final Provider<DiLog> diLogProvider;

  private final Provider<LaunchActivityViewModel> launchActivityViewModelProvider;

  public LaunchActivity_MembersInjector(
      Provider<DiErrorHandler> errorHandler_Provider,
      Provider<DiLog> diLogProvider,
      Provider<LaunchActivityViewModel> launchActivityViewModelProvider) {
    assert errorHandler_Provider != null;
    this.errorHandler_Provider = errorHandler_Provider;
    assert diLogProvider != null;
    this.diLogProvider = diLogProvider;
    assert launchActivityViewModelProvider != null;
    this.launchActivityViewModelProvider = launchActivityViewModelProvider;
  }

  public static MembersInjector<LaunchActivity> create(
      Provider<DiErrorHandler> errorHandler_Provider,
      Provider<DiLog> diLogProvider,
      Provider<LaunchActivityViewModel> launchActivityViewModelProvider) {
    return new LaunchActivity_MembersInjector(
        errorHandler_Provider, diLogProvider, launchActivityViewModelProvider);
  }

  @Override
  public void injectMembers(LaunchActivity instance) {
    // A null activity fails here at once instead of on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches from the providers again, so injecting twice can replace the view model
    // with a new one if its provider is unscoped.
    instance.errorHandler_ = errorHandler_Provider.get();
    instance.diLog = diLogProvider.get();
    instance.launchActivityViewModel = launchActivityViewModelProvider.get();
  }
}
