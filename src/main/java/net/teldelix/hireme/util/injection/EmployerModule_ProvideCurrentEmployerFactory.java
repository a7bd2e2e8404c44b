/*
 * Supplies the current Employer by calling EmployerModule.provideCurrentEmployer on each get(). No
 * null check is applied, because the binding is nullable, so callers must handle a null employer
 * coming back from get().
 */
package net.teldelix.hireme.util.injection;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

import net.teldelix.hireme.data.Employer;

public final class EmployerModule_ProvideCurrentEmployerFactory implements Factory<Employer> {
  private final EmployerModule module;

  public EmployerModule_ProvideCurrentEmployerFactory(EmployerModule module) {
    assert module != null;
    this.module = module;
  }

  @Nullable
  @Override
  public Employer get() {  
    return module.provideCurrentEmployer();
  }

  public static Factory<Employer> create(EmployerModule module) {  
    return new EmployerModule_ProvideCurrentEmployerFactory(module);
  }
}
