/*
 * Enum-singleton Dagger factory whose get creates a new ApiService with no dependencies per call.
 */
package net.teldelix.hireme.services;

import dagger.internal.Factory;

public enum ApiService_Factory implements Factory<ApiService> {
  INSTANCE;

  @Override
  public ApiService get() {
    return new ApiService();
  }

  public static Factory<ApiService> create() {
    return INSTANCE;
  }
}
