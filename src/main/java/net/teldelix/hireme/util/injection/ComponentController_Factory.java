/*
 * Builds ComponentController objects for the injector. Each get() asks the AppComponent provider
 * for the component and passes it to a freshly constructed ComponentController, so this factory
 * caches nothing and every call yields a new controller.
 */
package net.teldelix.hireme.util.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComponentController_Factory implements Factory<ComponentController> {
  private final Provider<AppComponent> appComponentProvider;

  public ComponentController_Factory(Provider<AppComponent> appComponentProvider) {
    assert appComponentProvider != null;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public ComponentController get() {  
    return new ComponentController(appComponentProvider.get());
  }

  public static Factory<ComponentController> create(Provider<AppComponent> appComponentProvider) {  
    return new ComponentController_Factory(appComponentProvider);
  }
}
