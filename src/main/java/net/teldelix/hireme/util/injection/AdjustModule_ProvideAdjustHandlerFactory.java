/*
 * Supplies AdjustHandler instances by calling the AdjustModule's provideAdjustHandler on every
 * get(). A null result is rejected through Preconditions.checkNotNull with the message below,
 * because the binding is not marked nullable.
 */
package net.teldelix.hireme.util.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.teldelix.hireme.AdjustHandler;

public final class AdjustModule_ProvideAdjustHandlerFactory implements Factory<AdjustHandler> {
  private final AdjustModule module;

  public AdjustModule_ProvideAdjustHandlerFactory(AdjustModule module) {
    // The assert only runs when assertions are enabled, so a null module otherwise fails later, on
    // the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public AdjustHandler get() {  
    return Preconditions.checkNotNull(
        module.provideAdjustHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdjustHandler> create(AdjustModule module) {  
    return new AdjustModule_ProvideAdjustHandlerFactory(module);
  }
}
