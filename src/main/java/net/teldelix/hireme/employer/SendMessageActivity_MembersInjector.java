/*
 * Fills SendMessageActivity's mainMenuHandler field from a Provider, calling get() on each
 * injection. injectMembers rejects a null activity, while the static helper takes its own provider
 * and assigns the field without that check.
 */
package net.teldelix.hireme.employer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.ui.MainMenuHandler;

public final class SendMessageActivity_MembersInjector implements
    MembersInjector<SendMessageActivity> {
  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public SendMessageActivity_MembersInjector(Provider<MainMenuHandler> mainMenuHandlerProvider) {
    // A Java assert only runs when assertions are enabled, so otherwise a null provider is stored
    // and fails later at get().
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<SendMessageActivity> create(
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    return new SendMessageActivity_MembersInjector(mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(SendMessageActivity instance) {
    // A null activity is rejected here with an explicit message instead of failing at the field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }

  public static void injectMainMenuHandler(SendMessageActivity instance,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
