/*
 * Builds a ChatsViewModel on each get() call by taking a live chat service, an error handler and
 * an authentication service from their providers and passing them to the constructor. It then runs
 * the members injector on the new instance before returning it. The static create method is only a
 * shortcut for the constructor, and the factory holds no state beyond the four collaborators it
 * was given.
 */
package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class ChatsViewModel_Factory implements Factory<ChatsViewModel> {
  private final MembersInjector<ChatsViewModel> chatsViewModelMembersInjector;

  private final Provider<LiveChatService> chatServiceProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<AuthenticationService> authenticationServiceProvider;

  public ChatsViewModel_Factory(
      MembersInjector<ChatsViewModel> chatsViewModelMembersInjector,
      Provider<LiveChatService> chatServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<AuthenticationService> authenticationServiceProvider) {
    // These checks run only when assertions are enabled; otherwise a null argument is stored
    // unchecked.
    assert chatsViewModelMembersInjector != null;
    this.chatsViewModelMembersInjector = chatsViewModelMembersInjector;
    assert chatServiceProvider != null;
    this.chatServiceProvider = chatServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
  }

  @Override
  public ChatsViewModel get() {
    // Constructor injection happens first and member injection second, so injected members are set
    // only after the constructor has run; each call creates a new view model.
    return MembersInjectors.injectMembers(
        chatsViewModelMembersInjector,
        new ChatsViewModel(
            chatServiceProvider.get(),
            errorHandlerProvider.get(),
            authenticationServiceProvider.get()));
  }

  public static Factory<ChatsViewModel> create(
      MembersInjector<ChatsViewModel> chatsViewModelMembersInjector,
      Provider<LiveChatService> chatServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<AuthenticationService> authenticationServiceProvider) {
    return new ChatsViewModel_Factory(
        chatsViewModelMembersInjector,
        chatServiceProvider,
        errorHandlerProvider,
        authenticationServiceProvider);
  }
}
