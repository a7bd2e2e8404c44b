/*
 * Dagger factory for ChatViewModel that calls its four-argument constructor with a chat service,
 * authentication service, error handler and log from its providers, then runs the members injector
 * on the result. Unlike the chat info factory it passes no Context. Each get() builds a new
 * instance.
 */
package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final MembersInjector<ChatViewModel> chatViewModelMembersInjector;

  private final Provider<LiveChatService> chatServiceProvider;

  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<DiLog> logProvider;

  public ChatViewModel_Factory(
      MembersInjector<ChatViewModel> chatViewModelMembersInjector,
      Provider<LiveChatService> chatServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider) {
    // As in the other factories, these checks act only when assertions are enabled.
    assert chatViewModelMembersInjector != null;
    this.chatViewModelMembersInjector = chatViewModelMembersInjector;
    assert chatServiceProvider != null;
    this.chatServiceProvider = chatServiceProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
  }

  @Override
  public ChatViewModel get() {
    return MembersInjectors.injectMembers(chatViewModelMembersInjector, new ChatViewModel(chatServiceProvider.get(), authenticationServiceProvider.get(), errorHandlerProvider.get(), logProvider.get()));
  }

  public static Factory<ChatViewModel> create(
      MembersInjector<ChatViewModel> chatViewModelMembersInjector,
      Provider<LiveChatService> chatServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider) {
    return new ChatViewModel_Factory(chatViewModelMembersInjector, chatServiceProvider, authenticationServiceProvider, errorHandlerProvider, logProvider);
  }
}
