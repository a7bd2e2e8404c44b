/*
 * Fills the four injected fields of ApplicantDetailActivity from providers: chat service, view
 * model, error handler and main menu handler. The activity's onCreate relies on these fields being
 * set after its component inject call. injectMembers sets all four fields at once, while each
 * static inject method sets a single field from a provider given at call time. Every injection
 * calls the provider's get again, so the lifetime of the objects is decided by the providers, not
 * by this class.
 */
package net.teldelix.hireme.employer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.ui.MainMenuHandler;

public final class ApplicantDetailActivity_MembersInjector implements MembersInjector<ApplicantDetailActivity> {
  private final Provider<LiveChatService> chatServiceProvider;

  private final Provider<ApplicantDetailViewModel> viewModelProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public ApplicantDetailActivity_MembersInjector(
      Provider<LiveChatService> chatServiceProvider,
      Provider<ApplicantDetailViewModel> viewModelProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    // These asserts only run with JVM assertions enabled. Otherwise a null provider surfaces as a
    // NullPointerException during injection.
    assert chatServiceProvider != null;
    this.chatServiceProvider = chatServiceProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<ApplicantDetailActivity> create(
      Provider<LiveChatService> chatServiceProvider,
      Provider<ApplicantDetailViewModel> viewModelProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    return new ApplicantDetailActivity_MembersInjector(
        chatServiceProvider, viewModelProvider, errorHandlerProvider, mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(ApplicantDetailActivity instance) {
    // A null target is rejected with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets one get call per injection, in the order chat service, view model, error
    // handler, main menu handler.
    instance.chatService = chatServiceProvider.get();
    instance.viewModel = viewModelProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }

  /**
   * The static single-field injectors skip the null check, so a null instance fails with a plain
   * NullPointerException on the field write.
   */
  public static void injectChatService(
      ApplicantDetailActivity instance, Provider<LiveChatService> chatServiceProvider) {
    instance.chatService = chatServiceProvider.get();
  }

  public static void injectViewModel(
      ApplicantDetailActivity instance, Provider<ApplicantDetailViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectErrorHandler(
      ApplicantDetailActivity instance, Provider<DiErrorHandler> errorHandlerProvider) {
    instance.errorHandler = errorHandlerProvider.get();
  }

  public static void injectMainMenuHandler(
      ApplicantDetailActivity instance, Provider<MainMenuHandler> mainMenuHandlerProvider) {
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
