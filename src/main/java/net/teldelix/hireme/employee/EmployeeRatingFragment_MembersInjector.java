/*
 * Fills the three injected fields of an EmployeeRatingFragment, which are flavor service, employee
 * and error handler, from providers held since construction. injectMembers rejects a null
 * fragment, then calls get on each provider and assigns the results in a fixed order. The employee
 * provider may yield null; the assignment still succeeds and the fragment copes with a null
 * employee itself. The static inject methods set a single field from a provider passed in.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class EmployeeRatingFragment_MembersInjector
    implements MembersInjector<EmployeeRatingFragment> {
  private final Provider<FlavorService> flavorServiceProvider;

  private final Provider<Employee> employeeProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  public EmployeeRatingFragment_MembersInjector(
      Provider<FlavorService> flavorServiceProvider,
      Provider<Employee> employeeProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    // These asserts run only when assertions are enabled, so a null provider may otherwise be
    // stored.
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert employeeProvider != null;
    this.employeeProvider = employeeProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  public static MembersInjector<EmployeeRatingFragment> create(
      Provider<FlavorService> flavorServiceProvider,
      Provider<Employee> employeeProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    return new EmployeeRatingFragment_MembersInjector(
        flavorServiceProvider, employeeProvider, errorHandlerProvider);
  }

  @Override
  public void injectMembers(EmployeeRatingFragment instance) {
    // Stops before any provider is called, with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A provider that throws leaves the earlier fields assigned and the later ones unset.
    instance.flavorService = flavorServiceProvider.get();
    instance.employee = employeeProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
  }

  /**
   * These single-field setters skip the null check that injectMembers performs, so a null instance
   * throws on assignment.
   */
  public static void injectFlavorService(
      EmployeeRatingFragment instance, Provider<FlavorService> flavorServiceProvider) {
    instance.flavorService = flavorServiceProvider.get();
  }

  public static void injectEmployee(
      EmployeeRatingFragment instance, Provider<Employee> employeeProvider) {
    instance.employee = employeeProvider.get();
  }

  public static void injectErrorHandler(
      EmployeeRatingFragment instance, Provider<DiErrorHandler> errorHandlerProvider) {
    instance.errorHandler = errorHandlerProvider.get();
  }
}
