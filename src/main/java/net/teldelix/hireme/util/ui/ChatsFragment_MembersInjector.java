/*
 * Dagger members injector that sets a ChatsFragment's chatsViewModel and log fields from two
 * providers.
 */
package net.teldelix.hireme.util.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.util.DiLog;

public final class ChatsFragment_MembersInjector implements MembersInjector<ChatsFragment> {
  private final Provider<ChatsViewModel> chatsViewModelProvider;

  private final Provider<DiLog> logProvider;

  public ChatsFragment_MembersInjector(
      Provider<ChatsViewModel> chatsViewModelProvider, Provider<DiLog> logProvider) {
    assert chatsViewModelProvider != null;
    this.chatsViewModelProvider = chatsViewModelProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
  }

  public static MembersInjector<ChatsFragment> create(
      Provider<ChatsViewModel> chatsViewModelProvider, Provider<DiLog> logProvider) {
    return new ChatsFragment_MembersInjector(chatsViewModelProvider, logProvider);
  }

  @Override
  public void injectMembers(ChatsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.chatsViewModel = chatsViewModelProvider.get();
    instance.log = logProvider.get();
  }
}
