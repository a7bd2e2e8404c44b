/*
 * Builds JobPreferencesViewModel instances for dependency injection. Each get asks every provider
 * for a value, passes those values to the injected constructor, and then runs the members injector
 * on the new object before returning it. create is a static entry point equal to calling the
 * constructor.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.services.AndroidService;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.LocationUtil;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class JobPreferencesViewModel_Factory
    implements Factory<JobPreferencesViewModel> {
  private final MembersInjector<JobPreferencesViewModel> jobPreferencesViewModelMembersInjector;
  private final Provider<Employee> employeeProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;
  private final Provider<FlavorService> flavorServiceProvider;
  private final Provider<AndroidService> androidServiceProvider;
  private final Provider<LocationUtil> locationUtilProvider;

  public JobPreferencesViewModel_Factory(
      MembersInjector<JobPreferencesViewModel> jobPreferencesViewModelMembersInjector,
      Provider<Employee> employeeProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<AndroidService> androidServiceProvider,
      Provider<LocationUtil> locationUtilProvider) {  
    // These assert checks run only when the JVM has assertions enabled; otherwise null providers
    // are accepted here and fail later in get.
    assert jobPreferencesViewModelMembersInjector != null;
    this.jobPreferencesViewModelMembersInjector = jobPreferencesViewModelMembersInjector;
    assert employeeProvider != null;
    this.employeeProvider = employeeProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert androidServiceProvider != null;
    this.androidServiceProvider = androidServiceProvider;
    assert locationUtilProvider != null;
    this.locationUtilProvider = locationUtilProvider;
  }

  @Override
  public JobPreferencesViewModel get() {  
    // The provider values are taken in the same order the JobPreferencesViewModel constructor
    // declares its parameters.
    return MembersInjectors.injectMembers(
        jobPreferencesViewModelMembersInjector, new JobPreferencesViewModel(
            employeeProvider.get(), 
            errorHandlerProvider.get(), 
            flavorServiceProvider.get(), 
            androidServiceProvider.get(), 
            locationUtilProvider.get()));
  }

  /**
   * Builds a factory from the same arguments as the constructor.
   */
  public static Factory<JobPreferencesViewModel> create(
      MembersInjector<JobPreferencesViewModel> jobPreferencesViewModelMembersInjector,
      Provider<Employee> employeeProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<AndroidService> androidServiceProvider,
      Provider<LocationUtil> locationUtilProvider) {  
    return new JobPreferencesViewModel_Factory(
        jobPreferencesViewModelMembersInjector, 
        employeeProvider, 
        errorHandlerProvider, 
        flavorServiceProvider, 
        androidServiceProvider, 
        locationUtilProvider);
  }
}
