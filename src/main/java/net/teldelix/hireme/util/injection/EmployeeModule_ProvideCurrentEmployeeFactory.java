/*
 * Supplies the current Employee by calling EmployeeModule.provideCurrentEmployee on each get().
 * Unlike the factories for non-nullable bindings, it passes the result through without a null
 * check, so get() may return null for this nullable binding.
 */
package net.teldelix.hireme.util.injection;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

import net.teldelix.hireme.data.Employee;

public final class EmployeeModule_ProvideCurrentEmployeeFactory implements Factory<Employee> {
  private final EmployeeModule module;

  public EmployeeModule_ProvideCurrentEmployeeFactory(EmployeeModule module) {
    assert module != null;
    this.module = module;
  }

  @Nullable
  @Override
  public Employee get() {  
    return module.provideCurrentEmployee();
  }

  public static Factory<Employee> create(EmployeeModule module) {  
    return new EmployeeModule_ProvideCurrentEmployeeFactory(module);
  }
}
