/*
 * Sets the employee and flavorService fields of an ApplicationsFragment from two Providers. It
 * calls get() on each provider at every injection, so the fragment receives whatever the provider
 * yields at that moment. create is a static shortcut for the constructor. injectMembers fills both
 * fields together, and the two static inject methods each fill one field from a provider the
 * caller passes in.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.services.FlavorService;

public final class ApplicationsFragment_MembersInjector implements MembersInjector<ApplicationsFragment> {
  private final Provider<Employee> employeeProvider;
  private final Provider<FlavorService> flavorServiceProvider;

  public ApplicationsFragment_MembersInjector(Provider<Employee> employeeProvider, Provider<FlavorService> flavorServiceProvider) {
    assert employeeProvider != null;
    this.employeeProvider = employeeProvider;
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
  }

  public static MembersInjector<ApplicationsFragment> create(Provider<Employee> employeeProvider, Provider<FlavorService> flavorServiceProvider) {
    return new ApplicationsFragment_MembersInjector(employeeProvider, flavorServiceProvider);
  }

  @Override
  public void injectMembers(ApplicationsFragment instance) {
    // A null target is rejected before either provider is called, so no provider is asked for a
    // value when there is nothing to inject into.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.employee = employeeProvider.get();
    instance.flavorService = flavorServiceProvider.get();
  }

  public static void injectEmployee(ApplicationsFragment instance, Provider<Employee> employeeProvider) {
    instance.employee = employeeProvider.get();
  }

  public static void injectFlavorService(ApplicationsFragment instance, Provider<FlavorService> flavorServiceProvider) {
    instance.flavorService = flavorServiceProvider.get();
  }
}
