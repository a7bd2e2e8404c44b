/*
 * Dependency-free Dagger factory; create always returns the one enum constant, while get returns a
 * new AuthenticationService every time.
 */
package net.teldelix.hireme.services;

import dagger.internal.Factory;

public enum AuthenticationService_Factory implements Factory<AuthenticationService> {
  INSTANCE;

  @Override
  public AuthenticationService get() {
    return new AuthenticationService();
  }

  public static Factory<AuthenticationService> create() {
    return INSTANCE;
  }
}
