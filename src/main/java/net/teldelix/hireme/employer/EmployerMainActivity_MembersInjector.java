/*
 * Dagger members injector that sets EmployerMainActivity.mainMenuHandler from a provider, asking
 * for a value on every injection. injectMembers rejects a null activity with an explicit
 * exception. The static injectMainMenuHandler sets just this field from any provider and does no
 * null check of its own.
 */
package net.teldelix.hireme.employer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.ui.MainMenuHandler;

public final class EmployerMainActivity_MembersInjector implements MembersInjector<EmployerMainActivity> {
  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public EmployerMainActivity_MembersInjector(Provider<MainMenuHandler> mainMenuHandlerProvider) {  
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<EmployerMainActivity> create(Provider<MainMenuHandler> mainMenuHandlerProvider) {  
      return new EmployerMainActivity_MembersInjector(mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(EmployerMainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so reinjection may replace the handler, depending on the
    // provider's scope.
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }

  /**
   * Works without an injector instance. A null activity fails at the field assignment rather than
   * with the descriptive message above.
   */
  public static void injectMainMenuHandler(EmployerMainActivity instance, Provider<MainMenuHandler> mainMenuHandlerProvider) {
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
