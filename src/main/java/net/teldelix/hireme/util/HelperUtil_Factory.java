/*
 * Argument-free Dagger factory kept as one enum constant, returning a new HelperUtil from every
 * get.
 */
package net.teldelix.hireme.util;

import dagger.internal.Factory;

public enum HelperUtil_Factory implements Factory<HelperUtil> {
  INSTANCE;

  @Override
  public HelperUtil get() {
    return new HelperUtil();
  }

  public static Factory<HelperUtil> create() {
    return INSTANCE;
  }
}
