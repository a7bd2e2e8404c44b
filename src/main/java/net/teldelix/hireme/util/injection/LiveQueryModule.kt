package net.teldelix.hireme.util.injection

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import net.teldelix.hireme.util.LiveQueryUtil

/**
 * Supplies the one LiveQueryUtil that MainMenuHandler and LiveChatService share.
 */
@Module
class LiveQueryModule(private val context: Context) {

    @Provides
    @Singleton
    fun provideLiveQueryUtil(): LiveQueryUtil {
        return LiveQueryUtil(context)
    }
}
