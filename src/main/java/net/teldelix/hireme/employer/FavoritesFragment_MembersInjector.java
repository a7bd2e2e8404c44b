/*
 * Fills FavoritesFragment's three injected fields from Dagger providers. injectMembers takes one
 * value from each provider and assigns chatService, apiService and errorHandler in that order.
 * Each static inject method sets just one field from the provider it is given. The instance keeps
 * the providers passed to create or to the constructor.
 */
package net.teldelix.hireme.employer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.error.DiErrorHandler;

public final class FavoritesFragment_MembersInjector implements MembersInjector<FavoritesFragment> {
    private final Provider<LiveChatService> chatServiceProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<DiErrorHandler> errorHandlerProvider;

    public FavoritesFragment_MembersInjector(Provider<LiveChatService> chatServiceProvider, Provider<ApiService> apiServiceProvider, Provider<DiErrorHandler> errorHandlerProvider) {
        // These asserts are checked only when the JVM runs with assertions enabled.
        assert chatServiceProvider != null;
        this.chatServiceProvider = chatServiceProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert errorHandlerProvider != null;
        this.errorHandlerProvider = errorHandlerProvider;
    }

    public static MembersInjector<FavoritesFragment> create(Provider<LiveChatService> chatServiceProvider, Provider<ApiService> apiServiceProvider, Provider<DiErrorHandler> errorHandlerProvider) {
        return new FavoritesFragment_MembersInjector(chatServiceProvider, apiServiceProvider, errorHandlerProvider);
    }

    @Override
    public void injectMembers(FavoritesFragment instance) {
        // A null target is rejected with a NullPointerException before any provider is asked for a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // This class can assign the fields directly because they are package-private in
            // FavoritesFragment and both classes are in the same package.
            instance.chatService = chatServiceProvider.get();
            instance.apiService = apiServiceProvider.get();
            instance.errorHandler = errorHandlerProvider.get();
        }
    }

    public static void injectChatService(FavoritesFragment instance, Provider<LiveChatService> chatServiceProvider) {
        instance.chatService = chatServiceProvider.get();
    }

    public static void injectApiService(FavoritesFragment instance, Provider<ApiService> apiServiceProvider) {
        instance.apiService = apiServiceProvider.get();
    }

    public static void injectErrorHandler(FavoritesFragment instance, Provider<DiErrorHandler> errorHandlerProvider) {
        instance.errorHandler = errorHandlerProvider.get();
    }
}
