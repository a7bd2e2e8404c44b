/*
 * Dagger members injector that fills EmployerProfileActivity's diLog and errorHandler fields from
 * two providers. injectMembers rejects a null activity and takes a value from each provider on
 * every call. The static inject methods set a single field from the provider they are given.
 */
package net.teldelix.hireme.employer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class EmployerProfileActivity_MembersInjector implements MembersInjector<EmployerProfileActivity> {
  private final Provider<DiLog> diLogProvider;
  private final Provider<DiErrorHandler> errorHandlerProvider;

  public EmployerProfileActivity_MembersInjector(Provider<DiLog> diLogProvider, Provider<DiErrorHandler> errorHandlerProvider) {  
    // Java assertions run only when enabled, so null providers are otherwise accepted here.
    assert diLogProvider != null;
    this.diLogProvider = diLogProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  public static MembersInjector<EmployerProfileActivity> create(Provider<DiLog> diLogProvider, Provider<DiErrorHandler> errorHandlerProvider) {  
      return new EmployerProfileActivity_MembersInjector(diLogProvider, errorHandlerProvider);
  }

  @Override
  public void injectMembers(EmployerProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The activity's injected fields are package-private, which lets this class in the same
    // package assign them directly.
    instance.diLog = diLogProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
  }

  public static void injectDiLog(EmployerProfileActivity instance, Provider<DiLog> diLogProvider) {
    instance.diLog = diLogProvider.get();
  }

  public static void injectErrorHandler(EmployerProfileActivity instance, Provider<DiErrorHandler> errorHandlerProvider) {
    instance.errorHandler = errorHandlerProvider.get();
  }
}
