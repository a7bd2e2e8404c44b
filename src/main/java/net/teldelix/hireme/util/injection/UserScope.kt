/*
 * Runtime-retained scope that ties objects to one UserComponent, so they are rebuilt after
 * ComponentController resets it.
 */
package net.teldelix.hireme.util.injection

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class UserScope
