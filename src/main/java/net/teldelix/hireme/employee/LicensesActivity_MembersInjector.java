/*
 * Fills the viewModel, errorHandler and diLog fields of an existing LicensesActivity from their
 * providers. A null instance is rejected with a NullPointerException before any field is touched,
 * and each field is set from a fresh provider call.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class LicensesActivity_MembersInjector implements MembersInjector<LicensesActivity> {
  private final Provider<LicensesViewModel> viewModelProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;
  private final Provider<DiLog> diLogProvider;

  public LicensesActivity_MembersInjector(
      Provider<LicensesViewModel> viewModelProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> diLogProvider) {  
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert diLogProvider != null;
    this.diLogProvider = diLogProvider;
  }

  /**
   * Static entry point that simply wraps the constructor.
   */
  public static MembersInjector<LicensesActivity> create(
      Provider<LicensesViewModel> viewModelProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> diLogProvider) {  
    return new LicensesActivity_MembersInjector(viewModelProvider, errorHandlerProvider, diLogProvider);
  }

  @Override
  public void injectMembers(LicensesActivity instance) {  
    // Failing early gives a clear message instead of a failure partway through the assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.diLog = diLogProvider.get();
  }
}
