package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApplicantDetailFragment_MembersInjector implements MembersInjector<ApplicantDetailFragment> {
  private final Provider<EmployeeProfileService> employeeProfileServiceProvider;

  public ApplicantDetailFragment_MembersInjector(Provider<EmployeeProfileService> employeeProfileServiceProvider) {
    // Active only with assertions enabled.
    assert employeeProfileServiceProvider != null;
    this.employeeProfileServiceProvider = employeeProfileServiceProvider;
  }

  public static MembersInjector<ApplicantDetailFragment> create(Provider<EmployeeProfileService> employeeProfileServiceProvider) {  
    return new ApplicantDetailFragment_MembersInjector(employeeProfileServiceProvider);
  }

  @Override
  public void injectMembers(ApplicantDetailFragment instance) {  
    // A null instance fails here with a clear message rather than on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection. Whether instances are shared depends on how
    // EmployeeProfileService is bound.
    instance.employeeProfileService = employeeProfileServiceProvider.get();
  }

  /**
   * Unlike injectMembers, this has no explicit null check on instance.
   */
  public static void injectEmployeeProfileService(ApplicantDetailFragment instance, Provider<EmployeeProfileService> employeeProfileServiceProvider) {
    instance.employeeProfileService = employeeProfileServiceProvider.get();
  }
}
