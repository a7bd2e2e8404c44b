/*
 * Fills four fields of an ApplicationPreviewActivity from Dagger providers: view model, error
 * handler, log and main menu handler. Each injectMembers call asks every provider again, so
 * whether instances are shared depends on how those providers are scoped.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.ui.MainMenuHandler;

public final class ApplicationPreviewActivity_MembersInjector implements MembersInjector<ApplicationPreviewActivity> {
  private final Provider<ApplicationPreviewViewModel> viewModelProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;
  private final Provider<DiLog> diLogProvider;
  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  /**
   * The null checks are plain assert statements, so they only run when the JVM has assertions
   * enabled.
   */
  public ApplicationPreviewActivity_MembersInjector(Provider<ApplicationPreviewViewModel> viewModelProvider, Provider<DiErrorHandler> errorHandlerProvider, Provider<DiLog> diLogProvider, Provider<MainMenuHandler> mainMenuHandlerProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert diLogProvider != null;
    this.diLogProvider = diLogProvider;
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  @Override
  public void injectMembers(ApplicationPreviewActivity instance) {
    // A null target fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so they must not be private in the activity.
    instance.viewModel = viewModelProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.diLog = diLogProvider.get();
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }

  /**
   * Static entry point that just wraps the four providers in a new injector.
   */
  public static MembersInjector<ApplicationPreviewActivity> create(Provider<ApplicationPreviewViewModel> viewModelProvider, Provider<DiErrorHandler> errorHandlerProvider, Provider<DiLog> diLogProvider, Provider<MainMenuHandler> mainMenuHandlerProvider) {
    return new ApplicationPreviewActivity_MembersInjector(viewModelProvider, errorHandlerProvider, diLogProvider, mainMenuHandlerProvider);
  }
}
