/*
 * Fills the three injected fields of an EmployeeProfileActivity, which are its view model, profile
 * service and error handler, from providers the injector keeps. A caller obtains the injector
 * through create or the constructor and calls injectMembers once the activity object exists. Each
 * call asks every provider again, so whether the activity shares these objects with other code
 * depends on how each provider is scoped. The static inject methods set one field from a provider
 * passed in, for code that needs only that field filled.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.ui.EmployeeProfileService;

public final class EmployeeProfileActivity_MembersInjector
    implements MembersInjector<EmployeeProfileActivity> {
  private final Provider<EmployeeProfileViewModel> viewModelProvider;

  private final Provider<EmployeeProfileService> employeeProfileServiceProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  public EmployeeProfileActivity_MembersInjector(
      Provider<EmployeeProfileViewModel> viewModelProvider,
      Provider<EmployeeProfileService> employeeProfileServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored as is and fails later, at its first get call.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert employeeProfileServiceProvider != null;
    this.employeeProfileServiceProvider = employeeProfileServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  public static MembersInjector<EmployeeProfileActivity> create(
      Provider<EmployeeProfileViewModel> viewModelProvider,
      Provider<EmployeeProfileService> employeeProfileServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider) {
    return new EmployeeProfileActivity_MembersInjector(
        viewModelProvider, employeeProfileServiceProvider, errorHandlerProvider);
  }

  @Override
  public void injectMembers(EmployeeProfileActivity instance) {
    // A null activity is rejected before any field is touched, with an explicit message, instead
    // of failing partway through the assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one after another, so if a provider throws, the earlier fields are already
    // assigned and the later ones are not.
    instance.viewModel = viewModelProvider.get();
    instance.employeeProfileService = employeeProfileServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check instance for null; a null instance
   * throws a plain NullPointerException on the assignment.
   */
  public static void injectViewModel(
      EmployeeProfileActivity instance, Provider<EmployeeProfileViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectEmployeeProfileService(
      EmployeeProfileActivity instance,
      Provider<EmployeeProfileService> employeeProfileServiceProvider) {
    instance.employeeProfileService = employeeProfileServiceProvider.get();
  }

  public static void injectErrorHandler(
      EmployeeProfileActivity instance, Provider<DiErrorHandler> errorHandlerProvider) {
    instance.errorHandler = errorHandlerProvider.get();
  }
}
