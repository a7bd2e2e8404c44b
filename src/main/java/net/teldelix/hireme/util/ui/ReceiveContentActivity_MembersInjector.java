/*
 * Sets ReceiveContentActivity.user from a stored Provider. injectMembers rejects a null target,
 * while the static injectUser makes the same assignment without that check.
 */
package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.data.User;

public final class ReceiveContentActivity_MembersInjector implements MembersInjector<ReceiveContentActivity> {
  private final Provider<User> userProvider;

  public ReceiveContentActivity_MembersInjector(Provider<User> userProvider) {  
    // Java checks assert only when assertions are enabled.
    assert userProvider != null;
    this.userProvider = userProvider;
  }

  public static MembersInjector<ReceiveContentActivity> create(Provider<User> userProvider) {  
      return new ReceiveContentActivity_MembersInjector(userProvider);
  }

  @Override
  public void injectMembers(ReceiveContentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, and its result, which may be null, is assigned directly.
    instance.user = userProvider.get();
  }

  public static void injectUser(ReceiveContentActivity instance, Provider<User> userProvider) {
    instance.user = userProvider.get();
  }
}
