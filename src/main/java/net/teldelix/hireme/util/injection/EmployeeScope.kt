package net.teldelix.hireme.util.injection

import javax.inject.Scope

/**
 * Scope for bindings held once per EmployeeComponent instance.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class EmployeeScope
