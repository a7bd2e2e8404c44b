package net.teldelix.hireme.employer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.ui.MainMenuHandler;

/**
 * Injects the mainMenuHandler field, which therefore cannot be private.
 */
public final class OfferJobActivity_MembersInjector
    implements MembersInjector<OfferJobActivity> {
  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public OfferJobActivity_MembersInjector(
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<OfferJobActivity> create(
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    return new OfferJobActivity_MembersInjector(
        mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(OfferJobActivity instance) {
    // A null instance fails here rather than inside the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
