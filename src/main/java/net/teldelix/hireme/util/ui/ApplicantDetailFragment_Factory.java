package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * get() builds a new fragment with the no-arg constructor and fills its injected fields before
 * returning it.
 */
public final class ApplicantDetailFragment_Factory implements Factory<ApplicantDetailFragment> {
  private final MembersInjector<ApplicantDetailFragment> applicantDetailFragmentMembersInjector;

  public ApplicantDetailFragment_Factory(
      MembersInjector<ApplicantDetailFragment> applicantDetailFragmentMembersInjector) {
    assert applicantDetailFragmentMembersInjector != null;
    this.applicantDetailFragmentMembersInjector = applicantDetailFragmentMembersInjector;
  }

  @Override
  public ApplicantDetailFragment get() {  
    // Returns the same instance it injected, with employeeProfileService already set.
    return MembersInjectors.injectMembers(
        applicantDetailFragmentMembersInjector, new ApplicantDetailFragment());
  }

  public static Factory<ApplicantDetailFragment> create(
      MembersInjector<ApplicantDetailFragment> applicantDetailFragmentMembersInjector) {  
    return new ApplicantDetailFragment_Factory(applicantDetailFragmentMembersInjector);
  }
}
