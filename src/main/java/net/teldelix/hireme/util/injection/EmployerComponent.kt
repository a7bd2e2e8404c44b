/*
 * Declares the injection entry points for employer activities and fragments, scoped by
 * EmployerScope. UserComponent creates it without a module argument, so Dagger must be able to
 * build EmployerModule itself.
 */
package net.teldelix.hireme.util.injection

import dagger.Subcomponent

import net.teldelix.hireme.employer.ApplicantDetailActivity
import net.teldelix.hireme.employer.CompanyProfileActivity
import net.teldelix.hireme.employer.EmployerMainActivity
import net.teldelix.hireme.employer.EmployerProfileActivity
import net.teldelix.hireme.employer.FavoritesFragment
import net.teldelix.hireme.employer.JobOffersFragment
import net.teldelix.hireme.employer.JobOverviewActivity
import net.teldelix.hireme.employer.OfferJobActivity
import net.teldelix.hireme.employer.SendMessageActivity

@EmployerScope
@Subcomponent(modules = arrayOf(EmployerModule::class))
interface EmployerComponent {
    // activities
    fun inject(activity: EmployerMainActivity)
    fun inject(activity: EmployerProfileActivity)
    fun inject(activity: CompanyProfileActivity)
    fun inject(activity: JobOverviewActivity)
    fun inject(activity: OfferJobActivity)
    fun inject(activity: ApplicantDetailActivity)
    fun inject(activity: SendMessageActivity)

    // fragments
    fun inject(fragment: FavoritesFragment)
    /**
     * This is the employer package's JobOffersFragment, a different class from the employee one.
     */
    fun inject(fragment: JobOffersFragment)
}
