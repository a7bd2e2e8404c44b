/*
 * Supplies LiveQueryUtil instances by calling LiveQueryModule.provideLiveQueryUtil on every get().
 * The result goes through Preconditions.checkNotNull, so a null from the module surfaces at once
 * as a NullPointerException instead of being injected.
 */
package net.teldelix.hireme.util.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.teldelix.hireme.util.LiveQueryUtil;

public final class LiveQueryModule_ProvideLiveQueryUtilFactory implements Factory<LiveQueryUtil> {
  private final LiveQueryModule module;

  public LiveQueryModule_ProvideLiveQueryUtilFactory(LiveQueryModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LiveQueryUtil get() {  
    return Preconditions.checkNotNull(
        module.provideLiveQueryUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveQueryUtil> create(LiveQueryModule module) {  
    return new LiveQueryModule_ProvideLiveQueryUtilFactory(module);
  }
}
