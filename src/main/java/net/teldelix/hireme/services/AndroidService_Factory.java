/*
 * Stateless Dagger factory held as a single enum constant; each get call constructs a fresh
 * AndroidService.
 */
package net.teldelix.hireme.services;

import dagger.internal.Factory;

public enum AndroidService_Factory implements Factory<AndroidService> {
  INSTANCE;

  @Override
  public AndroidService get() {
    return new AndroidService();
  }

  public static Factory<AndroidService> create() {
    return INSTANCE;
  }
}
