/*
 * Single-instance enum factory that Dagger calls to construct a fresh FlavorService on each get.
 */
package net.teldelix.hireme.services;

import dagger.internal.Factory;

public enum FlavorService_Factory implements Factory<FlavorService> {
  INSTANCE;

  @Override
  public FlavorService get() {
    return new FlavorService();
  }

  public static Factory<FlavorService> create() {
    return INSTANCE;
  }
}
