/*
 * Builds a new EmployeeProfileViewModel on every get call in two steps. It constructs the view
 * model with a FieldProvider taken from its provider, then hands the object to the members
 * injector, which fills the injected fields before the object is returned. Callers therefore
 * always receive a view model whose constructor argument and injected fields are both set.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import net.teldelix.hireme.util.ui.FieldProvider;

public final class EmployeeProfileViewModel_Factory implements Factory<EmployeeProfileViewModel> {
  private final MembersInjector<EmployeeProfileViewModel> employeeProfileViewModelMembersInjector;

  private final Provider<FieldProvider> fieldProvider;

  public EmployeeProfileViewModel_Factory(
      MembersInjector<EmployeeProfileViewModel> employeeProfileViewModelMembersInjector,
      Provider<FieldProvider> fieldProvider) {
    // Skipped at runtime unless assertions are enabled.
    assert employeeProfileViewModelMembersInjector != null;
    this.employeeProfileViewModelMembersInjector = employeeProfileViewModelMembersInjector;
    assert fieldProvider != null;
    this.fieldProvider = fieldProvider;
  }

  @Override
  public EmployeeProfileViewModel get() {
    // The injected fields are filled only after the constructor returns, so the constructor sees
    // them unset and may rely only on the FieldProvider.
    return MembersInjectors.injectMembers(
        employeeProfileViewModelMembersInjector, new EmployeeProfileViewModel(fieldProvider.get()));
  }

  public static Factory<EmployeeProfileViewModel> create(
      MembersInjector<EmployeeProfileViewModel> employeeProfileViewModelMembersInjector,
      Provider<FieldProvider> fieldProvider) {
    return new EmployeeProfileViewModel_Factory(
        employeeProfileViewModelMembersInjector, fieldProvider);
  }
}
