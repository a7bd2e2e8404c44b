/*
 * Sets SettingsBaseActivity.mainMenuHandler from a stored Provider, calling get() each time
 * injectMembers runs, so whether activities share one handler depends on the provider. create is a
 * static factory equivalent to the constructor.
 */
package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsBaseActivity_MembersInjector implements MembersInjector<SettingsBaseActivity> {
  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public SettingsBaseActivity_MembersInjector(Provider<MainMenuHandler> mainMenuHandlerProvider) {  
    // Java checks assert only when assertions are enabled, so a null provider can otherwise be
    // stored.
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<SettingsBaseActivity> create(Provider<MainMenuHandler> mainMenuHandlerProvider) {  
      return new SettingsBaseActivity_MembersInjector(mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(SettingsBaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
