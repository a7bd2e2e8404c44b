package net.teldelix.hireme.employee

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import javax.inject.Inject

import net.teldelix.hireme.App
import net.teldelix.hireme.PushBroadcastReceiver
import net.teldelix.hireme.R
import net.teldelix.hireme.data.JobOffer
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment
import net.teldelix.hireme.util.ui.FullScreenFragment
import net.teldelix.hireme.util.ui.JobOffersAdapter
import net.teldelix.hireme.util.ui.JobOffersFromListAdapter
import net.teldelix.hireme.util.ui.RefreshableListView

/**
 * A fragment showing a list of available [JobOffer]s.
 */
class JobOffersFragment : FullScreenFragment(), JobOffersFragmentView {
	companion object {
		private val TAG = "employee.JobOffersFragment"
		/**
		 * The key for reading/saving the setting of whether to show the banner for the user not yet being present in the region.
		 */
		private val PREF_KEY_SHOW_NOT_YET_PRESENT_NOTIFICATION = "showNotYetPresentInYourRegionNotification"
		/**
		 * The request code used when requesting the location permission.
		 */
		private const val MY_PERMISSIONS_REQUEST_GPS = 4358
	}

	// injectables
	@Inject
	lateinit internal var diLog: DiLog
	@Inject
	lateinit internal var errorHandler: DiErrorHandler
	@Inject
	lateinit internal var viewModel: JobOffersFragmentViewModel
	@Inject
	lateinit internal var flavorService: FlavorService
	// private
	/**
	* The list view displaying the job offer entries.
	*/
	private var jobOffersList: RefreshableListView? = null
	/**
	 * The adapter for the [.jobOffersList], managing the displayed job offers.
	 */
	private var jobOffersAdapter: EmployeeJobOffersAdapter? = null

	public override fun getTitleResource(): Int = R.string.job_offers_title

	/**
	 * True if this fragment has been created for the first time, false afterwards.
	 * Is used to not launch refreshes if this is not the first time the fragment
	 * is being created.
	 */
	private var firstCreate = true

	/**
	 * The visual container of the banner indicating that the user might not yet
	 * be in the region.
	 */
	private var notPresentBanner: View? = null
	/**
	 * A broadcast receiver registered for receiving new push notifications for new job offers.
	 * When one is received, the UI is updated and the push notification is suppressed.
	 */
	private val pushReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			diLog.v(TAG, "received push for new job offers; updating UI and blocking notification")
			jobOffersList?.refresh()
			Toast.makeText(activity, R.string.loading_new_job_offers, Toast.LENGTH_SHORT).show()
			// The list is refreshed on screen, so the system notification for the same push is
			// turned off.
			PushBroadcastReceiver.showPushNotification = false
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		setHasOptionsMenu(true)
		// inflate the layout
		val rootView = inflater.inflate(R.layout.fragment_job_offers, container, false)

		// inject everything
		(activity.application as App).component.getComponentController().employeeComponent.inject(this)

		// get all of the visual elements
		jobOffersList = rootView.findViewById(R.id.list_view) as RefreshableListView
		// set the text which should be shown if the list is empty
		jobOffersList!!.setEmptyText(R.string.empty_employee_job_offers_list)
		// The injection just above must run first, because this line reads the lateinit viewModel
		// and flavorService. The enterprise flavour gets its own row layout.
		jobOffersAdapter = EmployeeJobOffersAdapter(activity, viewModel, if (flavorService.isEnterprise) R.layout.list_item_job_offer_enterprise else R.layout.list_item_job_offer)
		jobOffersList!!.setAdapter(jobOffersAdapter!!)
		// start updating if this fragment is being created for the first time and no savedinstance state for the list adapter to be restored is present
		if (firstCreate && savedInstanceState == null) jobOffersList!!.setRefreshing(true)
		jobOffersList!!.setOnItemClickListener { _, _, position, _ ->
			// instead of showing a detail fragment, another activity is opened
			val act = activity
			if (act != null) {
				val adapter = jobOffersAdapter
				if (adapter != null) {
					val intent = Intent(act, JobOfferDetailActivity::class.java)
					// the id of the job offer and its index in the list are passed to the detail activity
					intent.putExtra("jobOfferID", adapter.getItem(position).objectId)
					// The detail activity gets both the offer's objectId and its position in the
					// adapter, so the position is only meaningful while the list order stays
					// unchanged.
					intent.putExtra("objectIndex", position)
					startActivity(intent)
				}
			}
		}
		// configure the notification UI elements
		// the banner for indicating the user might not yet be in the region
		notPresentBanner = rootView.findViewById(R.id.not_yet_present_banner)
		rootView.findViewById<View>(R.id.close_not_yet_present_notification).setOnClickListener {
			closeNotYetPresentBanner()
		}
		rootView.findViewById<View>(R.id.not_yet_present_notification).setOnClickListener {
			closeNotYetPresentBanner()
			// The banner is closed and the preference saved before the dialog opens, so choosing
			// cancel still leaves the banner dismissed for good.
			val confirmationDialogFragment = ConfirmationDialogFragment.newInstance(
					R.string.hireme_not_yet_present_confirmation_dialog_text,
					android.R.string.ok,
					android.R.string.cancel,
					R.string.hireme_not_yet_present_confirmation_dialog_title,
					DialogInterface.OnClickListener { _, _ -> viewModel.notifyNotYetPresentSupporter() })
			confirmationDialogFragment.show(fragmentManager, "JobOffersFragment.ConfirmationDialog")
		}
		// save that now the fragment is created for the first time
		firstCreate = false

		// The view must be attached before load(), so callbacks from the view model reach this
		// fragment.
		viewModel.setView(this)
		viewModel.load()
		// return the layout for Android to display it
		return rootView
	}

	internal fun closeNotYetPresentBanner() {
		val banner = notPresentBanner
		if (banner != null) {
			// The banner slides down by its own height while fading. It is set to GONE only when
			// the animation ends, so it stays visible until then.
			banner.animate()
					.translationY(banner.height.toFloat())
					.alpha(0f)
					.setListener(object : AnimatorListenerAdapter() {
						override fun onAnimationEnd(animation: Animator) {
							super.onAnimationEnd(animation)
							banner.visibility = View.GONE
						}
					})
		}
		// save that the banner should not be shown again
		val settings = getSettings()
		// When the fragment is detached, settings is null and the dismissal is not saved, so the
		// banner may show again later.
		settings?.edit()
				?.putBoolean(PREF_KEY_SHOW_NOT_YET_PRESENT_NOTIFICATION, false)?.apply()
	}

	override fun onResume() {
		super.onResume()
		val filter = IntentFilter(PushBroadcastReceiver.getPushReceivedBroadcastIntentID(PushBroadcastReceiver.PUSH_TYPE_NEW_JOB_OFFERS))
		LocalBroadcastManager.getInstance(activity).registerReceiver(pushReceiver,
				filter)
	}

	override fun onPause() {
		super.onPause()
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(pushReceiver)
	}

	override fun onDestroy() {
		// If onCreateView never ran, the lateinit fields were never injected. Reading them then
		// throws, and that is caught here so super.onDestroy() still runs.
		try {
			diLog.v(TAG, "onDestroy() called")
			viewModel.destroy()
		} catch (e: UninitializedPropertyAccessException) {
			MyLog.d(TAG, UninitializedPropertyAccessException::class.java.name + " while onDestroy() was called")
		}

		super.onDestroy()
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		inflater.inflate(R.menu.menu_employee_job_offers, menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Handle item selection
		when (item.itemId) {
			R.id.action_map -> {
				requestLocationPermission()
				return true
			}
			else -> return super.onOptionsItemSelected(item)
		}
	}

	/**
	 * This method opens the activity which shows the loaded job offers on a map view.
	 * Calling this method only works if all necessary permissions have already been granted.
	 */
	private fun openJobOffersOnMap()
	{
		val activity = activity
		if (activity != null)
		{
			val intent = Intent(activity, JobOffersOnMapActivity::class.java)
			intent.putExtra("jobOffers", JobOffersOnMapActivity.getParcelableJobOffers(jobOffersAdapter?.jobOffers))
			activity.startActivity(intent)
		} else
		{
			errorHandler.logException(NullPointerException("the activity in the job offers fragment was null"))
		}
	}

	/**
	 * Requests the location permission and opens the job offers map if it has already been granted
	 */
	private fun requestLocationPermission()
	{
		// The map opens straight away only when the fine location permission is already granted.
		// Otherwise a request is made with MY_PERMISSIONS_REQUEST_GPS.
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED)
		{
			// no permission granted yet, request it
			ActivityCompat.requestPermissions(activity,
					arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
					MY_PERMISSIONS_REQUEST_GPS)
		} else
		{
			openJobOffersOnMap()
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
	{
		when (requestCode)
		{
			// Only one permission is requested under this code, so grantResults[0] is its result.
			MY_PERMISSIONS_REQUEST_GPS -> {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					openJobOffersOnMap()
				} else
				{
					Toast.makeText(activity, getString(R.string.gps_permission), Toast.LENGTH_LONG).show()
				}
			}
		}

	}

	/**
	 * Returns the shared preferences of this activity.
	 * @return The shared preferences of this activity.
	 */
	private fun getSettings(): SharedPreferences? {
		// This returns null while the fragment has no activity, and callers must handle that.
		return activity?.getSharedPreferences("programstatus.settings", Context.MODE_PRIVATE)
	}

	override fun setNotPresentBanner(flag: Boolean) {
		if (flag) {
			// check if the user has already dismissed the banner before, if yes, then do not set the component's state
			val settings = getSettings()
			// A missing key, or missing settings, counts as true, so the banner shows until it is
			// dismissed. A false flag never hides a banner that is already visible.
			if (settings?.getBoolean(PREF_KEY_SHOW_NOT_YET_PRESENT_NOTIFICATION, true) ?: true) {
				notPresentBanner?.visibility = View.VISIBLE
			}
		}
	}

	override fun notifyNotPresentSupporterComplete() {
		activity?.let { Toast.makeText(it, R.string.support_notification_success, Toast.LENGTH_LONG).show() }
	}

	/**
	 * An adapter for job offers. The offers are provided by the [.viewModel].
	 */
	private class EmployeeJobOffersAdapter/**
	 * Creates the adapter.
	 * @param context The context for creating the adapter.
	 * *
	 * @param viewModel The employee job offers view model to reference when detecting job offers.
	 * *
	 * @param layout    The layout id for displaying individual rows.
	 */
	(context: Context, internal var viewModel: JobOffersFragmentViewModel, @LayoutRes layout: Int) : JobOffersFromListAdapter(context, layout), RefreshableListView.RefreshableAdapter {
		// The list is read from the view model on every access instead of being held here, so the
		// adapter always reflects viewModel.openJobOffers.
		override val jobOffers: List<JobOffer>
			get() = viewModel.openJobOffers

		// A pull-to-refresh is handed on to the view model, which reloads the job data.
		override fun refresh() {
			viewModel.updateJobData()
		}

		override fun newViewHolder(rootView: View): JobOffersAdapter.JobOfferViewHolder {
			return JobOfferViewHolderEmployee(rootView)
		}
	}

	/**
	 * Calls the adapter's data set changed method.
	 */
	override fun notifyDataSetChanged() {
		jobOffersAdapter?.notifyDataSetChanged()
	}

	override fun showError(@StringRes errorMessage: Int): String? {
		// This returns null without showing anything while the fragment is detached.
		return activity?.let { HelperUtil.showErrorToast(it, errorMessage) }
	}

	override fun getErrorHandler(): DiErrorHandler {
		return errorHandler
	}
}
