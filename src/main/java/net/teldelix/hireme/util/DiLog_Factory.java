/*
 * Enum-singleton Dagger factory; each get call constructs a new DiLog with no arguments.
 */
package net.teldelix.hireme.util;

import dagger.internal.Factory;

public enum DiLog_Factory implements Factory<DiLog> {
  INSTANCE;

  @Override
  public DiLog get() {
    return new DiLog();
  }

  public static Factory<DiLog> create() {
    return INSTANCE;
  }
}
