/*
 * Dagger module that binds the App given at construction as the singleton Context, so injected
 * Context is the application.
 */
package net.teldelix.hireme.util.injection

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import net.teldelix.hireme.App

@Module
class AndroidModule(private val application: App) {

    @Provides
    @Singleton
    fun provideApplicationContext(): Context {
        return application
    }
}
