/*
 * A Dagger factory held as a single enum instance that builds a new FieldProvider on every get
 * call.
 */
package net.teldelix.hireme.util.ui;

import dagger.internal.Factory;

public enum FieldProvider_Factory implements Factory<FieldProvider> {
  INSTANCE;

  @Override public FieldProvider get() {
    return new FieldProvider();
  }

  public static Factory<FieldProvider> create() {
    return INSTANCE;
  }
}
