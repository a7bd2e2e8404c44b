package net.teldelix.hireme.employer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.ui.MainMenuHandler;

/**
 * Injects the chatService and mainMenuHandler fields, which therefore cannot be private.
 */
public final class JobOverviewActivity_MembersInjector
    implements MembersInjector<JobOverviewActivity> {
  private final Provider<LiveChatService> chatServiceProvider;
  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public JobOverviewActivity_MembersInjector(
      Provider<LiveChatService> chatServiceProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    assert chatServiceProvider != null;
    this.chatServiceProvider = chatServiceProvider;
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<JobOverviewActivity> create(
      Provider<LiveChatService> chatServiceProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    return new JobOverviewActivity_MembersInjector(
        chatServiceProvider, mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(JobOverviewActivity instance) {
    // A null instance fails here rather than inside the field assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.chatService = chatServiceProvider.get();
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
