/*
 * Fills the employee and mainMenuHandler fields of an EmployeeMainActivity from two Providers,
 * taking a value from each provider's get() at the moment of injection. The constructor, called
 * directly or through create, only holds the providers. injectMembers sets both fields at once,
 * while injectEmployee and injectMainMenuHandler each set one field from a provider the caller
 * passes in.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.util.ui.MainMenuHandler;

public final class EmployeeMainActivity_MembersInjector implements MembersInjector<EmployeeMainActivity> {
  private final Provider<Employee> employeeProvider;
  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public EmployeeMainActivity_MembersInjector(Provider<Employee> employeeProvider, Provider<MainMenuHandler> mainMenuHandlerProvider) {
    assert employeeProvider != null;
    this.employeeProvider = employeeProvider;
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<EmployeeMainActivity> create(Provider<Employee> employeeProvider, Provider<MainMenuHandler> mainMenuHandlerProvider) {
    return new EmployeeMainActivity_MembersInjector(employeeProvider, mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(EmployeeMainActivity instance) {
    // A null target is refused before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.employee = employeeProvider.get();
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }

  public static void injectEmployee(EmployeeMainActivity instance, Provider<Employee> employeeProvider) {
    instance.employee = employeeProvider.get();
  }

  public static void injectMainMenuHandler(EmployeeMainActivity instance, Provider<MainMenuHandler> mainMenuHandlerProvider) {
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
