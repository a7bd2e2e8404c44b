/*
 * Dagger members injector for ChatInfoActivity. create or the constructor takes five providers,
 * and injectMembers pulls one value from each into the activity's view model, log, error handler,
 * authentication service and main menu handler fields. The activity must already exist; the
 * injector only assigns fields and calls nothing on it.
 */
package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class ChatInfoActivity_MembersInjector implements MembersInjector<ChatInfoActivity> {
  private final Provider<ChatInfoViewModel> chatViewModelProvider;

  private final Provider<DiLog> logProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public ChatInfoActivity_MembersInjector(
      Provider<ChatInfoViewModel> chatViewModelProvider,
      Provider<DiLog> logProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    // Checked only when assertions are enabled.
    assert chatViewModelProvider != null;
    this.chatViewModelProvider = chatViewModelProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<ChatInfoActivity> create(
      Provider<ChatInfoViewModel> chatViewModelProvider,
      Provider<DiLog> logProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    return new ChatInfoActivity_MembersInjector(chatViewModelProvider, logProvider, errorHandlerProvider, authenticationServiceProvider, mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(ChatInfoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.chatViewModel = chatViewModelProvider.get();
    instance.log = logProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.authenticationService = authenticationServiceProvider.get();
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
