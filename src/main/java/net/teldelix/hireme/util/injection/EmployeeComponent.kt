/*
 * Declares the members-injection entry points for the employee screens. Activities, fragments and
 * view models each call their matching inject overload to receive bindings from EmployeeModule
 * plus everything the parent graphs provide. Dagger picks the overload by the argument's static
 * type, so each class needs its own method, and a subclass passed in gets only the fields of the
 * declared type.
 */
package net.teldelix.hireme.util.injection

import dagger.Subcomponent

import net.teldelix.hireme.employee.ApplicationPreviewActivity
import net.teldelix.hireme.employee.ApplicationPreviewViewModel
import net.teldelix.hireme.employee.ApplicationsFragment
import net.teldelix.hireme.employee.EmployeeMainActivity
import net.teldelix.hireme.employee.EmployeeProfileActivity
import net.teldelix.hireme.employee.EmployeeProfileViewModel
import net.teldelix.hireme.employee.EmployeeRatingFragment
import net.teldelix.hireme.employee.JobOfferDetailActivity
import net.teldelix.hireme.employee.JobOffersFragment
import net.teldelix.hireme.employee.JobPreferencesActivity
import net.teldelix.hireme.employee.JobPreferencesViewModel
import net.teldelix.hireme.employee.LicensesActivity
import net.teldelix.hireme.employee.TimeTrackingActivity
import net.teldelix.hireme.employee.TimeTrackingViewModel

/**
 * Child of UserComponent, created through newEmployeeComponent with an explicit EmployeeModule. It
 * carries its own EmployeeScope, as EmployerComponent has its own EmployerScope.
 */
@EmployeeScope
@Subcomponent(modules = arrayOf(EmployeeModule::class))
interface EmployeeComponent {
    // activities
    fun inject(activity: EmployeeMainActivity)
    fun inject(activity: EmployeeProfileActivity)
    fun inject(activity: LicensesActivity)
    fun inject(activity: JobPreferencesActivity)
    fun inject(activity: TimeTrackingActivity)
    fun inject(activity: ApplicationPreviewActivity)
    fun inject(activity: JobOfferDetailActivity)

    // fragments
    fun inject(fragment: JobOffersFragment)
    fun inject(fragment: ApplicationsFragment)
    fun inject(fragment: EmployeeRatingFragment)

    // viewmodels
    fun inject(viewModel: JobPreferencesViewModel)
    /**
     * View models receive their fields only after they are constructed, so injected members stay
     * unset until inject runs.
     */
    fun inject(viewModel: TimeTrackingViewModel)
    fun inject(viewModel: EmployeeProfileViewModel)
    fun inject(viewModel: ApplicationPreviewViewModel)
}
