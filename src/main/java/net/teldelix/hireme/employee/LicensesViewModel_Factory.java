/*
 * Makes LicensesViewModel instances through the no-argument constructor, then runs the members
 * injector on each one before get returns it.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LicensesViewModel_Factory implements Factory<LicensesViewModel> {
  private final MembersInjector<LicensesViewModel> licensesViewModelMembersInjector;

  public LicensesViewModel_Factory(
      MembersInjector<LicensesViewModel> licensesViewModelMembersInjector) {  
    // This check is active only when assertions are enabled.
    assert licensesViewModelMembersInjector != null;
    this.licensesViewModelMembersInjector = licensesViewModelMembersInjector;
  }

  @Override
  public LicensesViewModel get() {  
    return MembersInjectors.injectMembers(
        licensesViewModelMembersInjector, new LicensesViewModel());
  }

  public static Factory<LicensesViewModel> create(
      MembersInjector<LicensesViewModel> licensesViewModelMembersInjector) {  
    return new LicensesViewModel_Factory(licensesViewModelMembersInjector);
  }
}
