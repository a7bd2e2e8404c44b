/*
 * Dagger module that exposes the AdjustHandler passed to its constructor as a singleton binding;
 * Dagger never creates it.
 */
package net.teldelix.hireme.util.injection

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import net.teldelix.hireme.AdjustHandler

@Module
class AdjustModule(private val adjustHandler: AdjustHandler) {

    @Provides
    @Singleton
    fun provideAdjustHandler(): AdjustHandler {
        return adjustHandler
    }
}
