/*
 * User-scoped subcomponent for UserModule bindings that also builds the employee and employer
 * child components, which can use its bindings. Its inject methods cover the launch, chat and
 * settings screens. The nested SettingsFragment has its own overload because injecting the outer
 * activity does not reach its fields.
 */
package net.teldelix.hireme.util.injection

import dagger.Subcomponent

import net.teldelix.hireme.LaunchActivity
import net.teldelix.hireme.util.ui.ApplicantDetailFragment
import net.teldelix.hireme.util.ui.ChatActivity
import net.teldelix.hireme.util.ui.ChatInfoActivity
import net.teldelix.hireme.util.ui.ChatsFragment
import net.teldelix.hireme.util.ui.JobOfferDetailFragment
import net.teldelix.hireme.util.ui.ReceiveContentActivity
import net.teldelix.hireme.util.ui.SettingsBaseActivity

@UserScope
@Subcomponent(modules = arrayOf(UserModule::class))
interface UserComponent {
    fun newEmployeeComponent(employeeModule: EmployeeModule): EmployeeComponent
    fun newEmployerComponent(): EmployerComponent

    fun inject(launchActivity: LaunchActivity)

    // activities
    fun inject(activity: ChatActivity)
    fun inject(activity: ChatInfoActivity)
    fun inject(activity: ReceiveContentActivity)
    fun inject(activity: SettingsBaseActivity)

    // fragments
    fun inject(applicantDetailFragment: ApplicantDetailFragment)
    fun inject(jobOfferDetailFragment: JobOfferDetailFragment)
    fun inject(chatFragment: ChatsFragment)
    fun inject(settingsFragment: SettingsBaseActivity.SettingsFragment)
}
