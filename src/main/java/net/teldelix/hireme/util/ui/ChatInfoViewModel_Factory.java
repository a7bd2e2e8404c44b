/*
 * Dagger factory that builds a ChatInfoViewModel. get() pulls a chat service, authentication
 * service, error handler, log and Context from its providers and passes them to the constructor in
 * that order. It then hands the new object to the members injector for its remaining injected
 * members before returning it. Every get() call creates a fresh view model.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class ChatInfoViewModel_Factory implements Factory<ChatInfoViewModel> {
  /**
   * Applied after construction, so injected fields or methods of ChatInfoViewModel see the
   * constructor's arguments already set.
   */
  private final MembersInjector<ChatInfoViewModel> chatInfoViewModelMembersInjector;

  private final Provider<LiveChatService> chatServiceProvider;

  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<DiLog> logProvider;

  /**
   * Supplies the Context argument; which context that is depends on the component that builds this
   * factory.
   */
  private final Provider<Context> contextProvider;

  public ChatInfoViewModel_Factory(
      MembersInjector<ChatInfoViewModel> chatInfoViewModelMembersInjector,
      Provider<LiveChatService> chatServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider,
      Provider<Context> contextProvider) {
    assert chatInfoViewModelMembersInjector != null;
    this.chatInfoViewModelMembersInjector = chatInfoViewModelMembersInjector;
    assert chatServiceProvider != null;
    this.chatServiceProvider = chatServiceProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatInfoViewModel get() {
    return MembersInjectors.injectMembers(chatInfoViewModelMembersInjector, new ChatInfoViewModel(chatServiceProvider.get(), authenticationServiceProvider.get(), errorHandlerProvider.get(), logProvider.get(), contextProvider.get()));
  }

  /**
   * Static entry point that only forwards to the constructor.
   */
  public static Factory<ChatInfoViewModel> create(
      MembersInjector<ChatInfoViewModel> chatInfoViewModelMembersInjector,
      Provider<LiveChatService> chatServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider,
      Provider<Context> contextProvider) {
    return new ChatInfoViewModel_Factory(chatInfoViewModelMembersInjector, chatServiceProvider, authenticationServiceProvider, errorHandlerProvider, logProvider, contextProvider);
  }
}
