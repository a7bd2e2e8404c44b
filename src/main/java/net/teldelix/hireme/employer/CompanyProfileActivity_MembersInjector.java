/*
 * Dagger members injector that fills CompanyProfileActivity.mainMenuHandler. It asks the provider
 * on every injectMembers call, so the activity receives whatever instance the provider's scope
 * gives. The provider is fixed once, at construction or through create.
 */
package net.teldelix.hireme.employer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.ui.MainMenuHandler;

public final class CompanyProfileActivity_MembersInjector
    implements MembersInjector<CompanyProfileActivity> {
  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public CompanyProfileActivity_MembersInjector(
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<CompanyProfileActivity> create(
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    return new CompanyProfileActivity_MembersInjector(
        mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(CompanyProfileActivity instance) {
    // A null instance fails immediately with a descriptive message instead of at the field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
