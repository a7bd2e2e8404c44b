/*
 * Lazily creates the user-level subcomponent and its employee and employer children, caching each
 * one until resetUserComponent clears all three. The next access then builds fresh instances with
 * new scoped objects.
 */
package net.teldelix.hireme.util.injection

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ComponentController @Inject constructor(private val appComponent: AppComponent) {
    private var _userComponent: UserComponent? = null
    private var _employeeComponent: EmployeeComponent? = null
    private var _employerComponent: EmployerComponent? = null

    val userComponent: UserComponent get() {
        val userComponent = _userComponent ?: appComponent.newUserComponent(UserModule())
        if (_userComponent == null) {
            _userComponent = userComponent
        }
        return userComponent
    }

    val employeeComponent: EmployeeComponent get() {
        // A miss goes through userComponent, so the user component is also created and cached if
        // it is missing.
        val employeeComponent = _employeeComponent
                ?: userComponent.newEmployeeComponent(EmployeeModule())
        if (_employeeComponent == null) {
            _employeeComponent = employeeComponent
        }
        return employeeComponent
    }

    val employerComponent: EmployerComponent get() {
        val employerComponent = _employerComponent
                ?: userComponent.newEmployerComponent()
        if (_employerComponent == null) {
            _employerComponent = employerComponent
        }
        return employerComponent
    }

    /**
     * The children are cleared together with the parent so none keeps objects from the discarded
     * user scope.
     */
    fun resetUserComponent() {
        _userComponent = null
        _employeeComponent = null
        _employerComponent = null
    }
}
