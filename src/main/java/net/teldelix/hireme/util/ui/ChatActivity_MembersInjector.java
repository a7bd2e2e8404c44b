/*
 * Dagger members injector that fills a ChatActivity's chatViewModel, errorHandler and log fields
 * from the three providers it is built with.
 */
package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
  private final Provider<ChatViewModel> chatViewModelProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<DiLog> logProvider;

  public ChatActivity_MembersInjector(
      Provider<ChatViewModel> chatViewModelProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider) {
    // These asserts act only when assertions are enabled; otherwise a null provider shows up at
    // injection time.
    assert chatViewModelProvider != null;
    this.chatViewModelProvider = chatViewModelProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
  }

  public static MembersInjector<ChatActivity> create(
      Provider<ChatViewModel> chatViewModelProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<DiLog> logProvider) {
    return new ChatActivity_MembersInjector(chatViewModelProvider, errorHandlerProvider, logProvider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.chatViewModel = chatViewModelProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.log = logProvider.get();
  }
}
