/*
 * Fills seven injected fields of a JobOfferDetailActivity from providers: live chat, API, error
 * handling, authentication, flavor, Adjust handling and main menu. The providers are supplied
 * once, through create or the constructor. Each injectMembers call rejects a null activity, then
 * calls get on every provider and assigns the results in a fixed order. This class has no static
 * single-field setters, so these fields are filled only through injectMembers.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.AdjustHandler;
import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.ui.MainMenuHandler;

public final class JobOfferDetailActivity_MembersInjector
    implements MembersInjector<JobOfferDetailActivity> {
  private final Provider<LiveChatService> chatServiceProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<DiErrorHandler> errorHandlerProvider;

  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<FlavorService> flavorServiceProvider;

  private final Provider<AdjustHandler> adjustHandlerProvider;

  private final Provider<MainMenuHandler> mainMenuHandlerProvider;

  public JobOfferDetailActivity_MembersInjector(
      Provider<LiveChatService> chatServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<AdjustHandler> adjustHandlerProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    // Each assert here is evaluated only with assertions enabled; without them a null provider
    // surfaces later as a failure inside injectMembers.
    assert chatServiceProvider != null;
    this.chatServiceProvider = chatServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert flavorServiceProvider != null;
    this.flavorServiceProvider = flavorServiceProvider;
    assert adjustHandlerProvider != null;
    this.adjustHandlerProvider = adjustHandlerProvider;
    assert mainMenuHandlerProvider != null;
    this.mainMenuHandlerProvider = mainMenuHandlerProvider;
  }

  public static MembersInjector<JobOfferDetailActivity> create(
      Provider<LiveChatService> chatServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<DiErrorHandler> errorHandlerProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<FlavorService> flavorServiceProvider,
      Provider<AdjustHandler> adjustHandlerProvider,
      Provider<MainMenuHandler> mainMenuHandlerProvider) {
    // All seven provider types differ, so passing arguments in the wrong order fails to compile
    // instead of silently swapping fields.
    return new JobOfferDetailActivity_MembersInjector(
        chatServiceProvider,
        apiServiceProvider,
        errorHandlerProvider,
        authenticationServiceProvider,
        flavorServiceProvider,
        adjustHandlerProvider,
        mainMenuHandlerProvider);
  }

  @Override
  public void injectMembers(JobOfferDetailActivity instance) {
    // A null activity is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The assignments are sequential, so a provider that throws partway leaves the earlier fields
    // set and the later ones unchanged.
    instance.chatService = chatServiceProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.errorHandler = errorHandlerProvider.get();
    instance.authenticationService = authenticationServiceProvider.get();
    instance.flavorService = flavorServiceProvider.get();
    instance.adjustHandler = adjustHandlerProvider.get();
    instance.mainMenuHandler = mainMenuHandlerProvider.get();
  }
}
