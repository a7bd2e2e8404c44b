/*
 * Dagger factory that builds a new MainMenuHandler on every get call, taking a LiveQueryUtil from
 * the injected provider each time; create is a static shortcut for the constructor.
 */
package net.teldelix.hireme.util.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.teldelix.hireme.util.LiveQueryUtil;

public final class MainMenuHandler_Factory implements Factory<MainMenuHandler> {
  private final Provider<LiveQueryUtil> liveQueryUtilProvider;

  public MainMenuHandler_Factory(Provider<LiveQueryUtil> liveQueryUtilProvider) {  
    // This null check only runs when Java assertions are enabled.
    assert liveQueryUtilProvider != null;
    this.liveQueryUtilProvider = liveQueryUtilProvider;
  }

  @Override
  public MainMenuHandler get() {  
    return new MainMenuHandler(liveQueryUtilProvider.get());
  }

  public static Factory<MainMenuHandler> create(Provider<LiveQueryUtil> liveQueryUtilProvider) {  
    return new MainMenuHandler_Factory(liveQueryUtilProvider);
  }
}
