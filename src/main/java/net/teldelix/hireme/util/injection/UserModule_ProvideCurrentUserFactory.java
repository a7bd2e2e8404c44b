/*
 * Supplies the current User by calling UserModule.provideCurrentUser on each get(). It applies no
 * null check, since the binding is nullable and the user may be null when the app starts.
 */
package net.teldelix.hireme.util.injection;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

import net.teldelix.hireme.data.User;

public final class UserModule_ProvideCurrentUserFactory implements Factory<User> {
  private final UserModule module;

  public UserModule_ProvideCurrentUserFactory(UserModule module) {
    assert module != null;
    this.module = module;
  }

  @Nullable
  @Override
  public User get() {  
    return module.provideCurrentUser();
  }

  public static Factory<User> create(UserModule module) {  
    return new UserModule_ProvideCurrentUserFactory(module);
  }
}
