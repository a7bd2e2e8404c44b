/*
 * Dagger factory for CustomerConfigService with no inputs; create returns the enum's single
 * constant, and each get builds a new service.
 */
package net.teldelix.hireme.util;

import dagger.internal.Factory;

public enum CustomerConfigService_Factory implements Factory<CustomerConfigService> {
  INSTANCE;

  @Override
  public CustomerConfigService get() {
    return new CustomerConfigService();
  }

  public static Factory<CustomerConfigService> create() {
    return INSTANCE;
  }
}
