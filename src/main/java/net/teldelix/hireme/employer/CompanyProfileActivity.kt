/*
 * Shows an employer's company profile. The employer id arrives as an intent extra, and the
 * Employer is fetched in the background with its company included, so every field can be filled in
 * one pass. A progress indicator goes up before the fetch and comes down at the end of the success
 * handler. Premium status comes from a second, separate background call whose result only toggles
 * a badge. The options menu gives Up navigation plus the logout menu, and other items are passed
 * to the injected handler.
 */
package net.teldelix.hireme.employer

import android.os.Bundle
import android.text.util.Linkify
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.support.v7.app.AppCompatActivity
import com.parse.ParseQuery
import javax.inject.Inject
import net.teldelix.hireme.App
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Employer
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback
import net.teldelix.hireme.util.error.LegacyCleverGetCallback
import net.teldelix.hireme.util.ui.MainMenuHandler
import net.teldelix.hireme.util.ui.ParseImageView
import net.teldelix.hireme.util.ui.ProgressFragment
import net.teldelix.hireme.util.ui.RatingView

class CompanyProfileActivity : AppCompatActivity() {

    /**
     * Set by the employer component's inject call in onCreate, so it is ready before any menu item
     * can be selected.
     */
    @Inject internal lateinit var mainMenuHandler: MainMenuHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        MyLog.v(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_profile)

        (application as App).component.componentController.employerComponent.inject(this)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // It stays visible until the fetched data has been written into the views.
        ProgressFragment.show(this)

        val intent = intent
        // Null if the activity was started without the extra; starters put the Employer object id
        // under KEY_EMPLOYER_ID.
        val employerId = intent?.getStringExtra(KEY_EMPLOYER_ID)

        ParseQuery.getQuery(Employer::class.java).include("company")
                .getInBackground(employerId, object : LegacyCleverGetCallback<Employer>(this@CompanyProfileActivity, R.string.error_employer_data_fetch) {
                    // Each view is looked up and filled only when it is present in the inflated
                    // layout, so a layout without a given view simply leaves that field out.
                    public override fun doneNoError(employer: Employer) {
                        val phoneTextView = findViewById<TextView>(R.id.phone)
                        if (phoneTextView != null) {
                            phoneTextView.text = employer.phone
                            // Linkify turns phone numbers in the text into tappable spans, and
                            // stripUnderlines then restyles those spans.
                            Linkify.addLinks(phoneTextView, Linkify.PHONE_NUMBERS)
                            HelperUtil.stripUnderlines(phoneTextView)
                        }

                        // With no company, only the phone is shown, but the progress indicator is
                        // still dismissed below.
                        val company = employer.company
                        if (company != null) {
                            // This call runs apart from the rest of the handler, so the badge can
                            // change after the other fields are already filled.
                            company.checkIsPremiumInBackground(object : LegacyCleverFunctionCallback<Boolean?>("could not check premium status of company") {
                                public override fun doneNoError(result: Boolean?) {
                                    val premiumBadge = findViewById<View>(R.id.premium_badge)
                                    // A null result is treated as false, which hides the badge.
                                    premiumBadge?.visibility = if (result ?: false) View.VISIBLE else View.GONE
                                }
                            })
                            val logo = findViewById<View>(R.id.logo) as? ParseImageView
                            logo?.setImageParseFile(company.logo)
                            val nameTextView = findViewById<View>(R.id.name) as? TextView
                            nameTextView?.text = company.name
                            val locationTextView = findViewById<View>(R.id.location) as? TextView
                            locationTextView?.text = company.locationName

                            val websiteTextView = findViewById<View>(R.id.website) as? TextView
                            if (websiteTextView != null) {
                                websiteTextView.text = company.website
                                Linkify.addLinks(websiteTextView, Linkify.WEB_URLS)
                                HelperUtil.stripUnderlines(websiteTextView)
                            }
                            val aboutTextView = findViewById<TextView>(R.id.about)
                            if (aboutTextView != null) {
                                aboutTextView.text = company.about
                                // ALL links every kind Linkify knows in the free-text description,
                                // unlike the phone and website fields, which each use a single
                                // kind.
                                Linkify.addLinks(aboutTextView, Linkify.ALL)
                                HelperUtil.stripUnderlines(aboutTextView)
                            }
                            val ratingView = findViewById<RatingView>(R.id.rating)
                            if (ratingView != null) {
                                ratingView.setRating(company.rating.toFloat())
                                ratingView.ratersCount = company.ratingCounter
                            }
                        }
                        // Reached whether or not a company was present.
                        dismissProgressFragment()
                    }
                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts like Back. Other items go first to the shared main menu handler, and
        // the framework default runs only if that handler returns false.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else mainMenuHandler.handleMainMenu(this, item) || super.onOptionsItemSelected(item)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Returning true makes the logout menu always show, whatever the superclass returned.
        menuInflater.inflate(R.menu.menu_logout, menu)
        return true
    }

    companion object {
        private const val TAG = "CompanyProfileActivity"

        /**
         * Its value is the key for the Employer object id that onCreate passes to getInBackground.
         */
        const val KEY_EMPLOYER_ID = "companyId"
    }
}
