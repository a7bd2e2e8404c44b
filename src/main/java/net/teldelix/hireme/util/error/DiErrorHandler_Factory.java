/*
 * Dagger factory held as a single enum constant; every get call builds a new DiErrorHandler.
 */
package net.teldelix.hireme.util.error;

import dagger.internal.Factory;

public enum DiErrorHandler_Factory implements Factory<DiErrorHandler> {
  INSTANCE;

  @Override
  public DiErrorHandler get() {
    return new DiErrorHandler();
    }

  public static Factory<DiErrorHandler> create() {
    return INSTANCE;
  }
}
