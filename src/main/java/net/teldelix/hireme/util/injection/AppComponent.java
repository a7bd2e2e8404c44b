/*
 * Root injection graph built from the Android, Adjust and LiveQuery modules, exposing per-user
 * subcomponents and the ComponentController.
 */
package net.teldelix.hireme.util.injection;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Dagger component with necessary modules for App.
 */
@Singleton
@Component(modules = {AndroidModule.class, AdjustModule.class, LiveQueryModule.class})
public interface AppComponent {
    UserComponent newUserComponent(UserModule userModule);

    ComponentController getComponentController();
}
