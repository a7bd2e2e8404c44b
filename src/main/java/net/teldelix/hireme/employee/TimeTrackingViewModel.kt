/*
 * Backs the time tracking screen. loadApplication finds the application by ID, either among the
 * signed-in employee's applications or from the cloud, and then fills the bindable start, end and
 * break fields. If the application is not yet time tracked, the fields start from the job offer's
 * times and become editable; otherwise the stored time sheet is queried and shown read-only.
 * confirmationButtonClicked validates the fields, sends them to the trackTime cloud function and
 * then refetches the application. The view and the injected services must be set before either
 * call, and a fingerprint token drops cloud load results that arrive after a newer load has
 * started.
 */
package net.teldelix.hireme.employee

import android.databinding.BaseObservable
import android.databinding.Bindable

import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

import net.teldelix.hireme.BR
import net.teldelix.hireme.R
import net.teldelix.hireme.data.ParseApplication
import net.teldelix.hireme.data.TimeSheet
import net.teldelix.hireme.services.ApiService
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.error.CleverGetCallback
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.ui.HourAndMinutesPickerView
import net.teldelix.hireme.util.ui.InvalidInputException
import net.teldelix.hireme.util.ui.InvalidInputType

import org.parceler.Parcel
import org.parceler.ParcelConstructor
import org.parceler.Transient

@Parcel(Parcel.Serialization.BEAN)
class TimeTrackingViewModel
@Inject @ParcelConstructor constructor() : BaseObservable() {

	// view
	@get:Transient
	var view: TimeTrackingView? = null

	// dependencies
	@get:Transient
	@Inject internal lateinit var apiService: ApiService
	@get:Transient
	@Inject internal lateinit var authenticationService: AuthenticationService
	@get:Transient
	@Inject internal lateinit var errorHandler: DiErrorHandler
	@get:Transient
	@Inject internal lateinit var log: DiLog

	// data
	internal val timeSheets = ArrayList<TimeSheet>()
	// Passed to findById together with the application ID when searching the employee's cached
	// applications.
	internal var objectIndex: Int = 0
	internal var applicationID: String? = null
	@Bindable
	var startTime: Calendar? = null
		set(value) {
			field = value
			notifyPropertyChanged(BR.startTime)
		}
	@Bindable
	var endTime: Calendar? = null
		set(value) {
			field = value
			notifyPropertyChanged(BR.endTime)
		}
	@Bindable
	@get:Transient
	var hoursAndMinutes: HourAndMinutesPickerView.HoursAndMinutesData? = null
		get() = HourAndMinutesPickerView.HoursAndMinutesData(hours, minutes)
		set(value) {
			field = value
			// A null value resets the break to zero. The getter ignores the backing field and
			// rebuilds the value from hours and minutes, so those two fields hold the real break
			// state.
			hours = value?.hours ?: 0
			minutes = value?.minutes ?: 0
		}
	internal var hours = 0
	internal var minutes = 0
	internal var application: ParseApplication? = null
	@Transient
	@get:JvmName("isEditable")
	var editable = false
		// The setter notifies bindings, so the inputs and the save button follow every change made
		// by the view model.
		internal set(value) {
			field = value
			notifyPropertyChanged(BR.editable)
		}

	private val totalBreak: Int
		get() {
			// The break in minutes; for example, 1 hour and 30 minutes gives 90.
			return hours * 60 + minutes
		}

	// identifies the latest load request so that stale callbacks are ignored
	private var fingerprint: Any? = null

	/*
	 * load application
	 */
	fun loadApplication() {
		// A fresh token makes any callback from an earlier load see a different fingerprint and
		// discard its result.
		fingerprint = Any()
		val applicationID = applicationID
		if (applicationID != null) {
			setApplicationFromID(applicationID)
		} else {
			log.e(TAG, "no application set")
			errorHandler.logException(NullPointerException("the application id was null"))
			view?.finish()
		}
	}

	private fun setApplicationFromID(applicationID: String) {
		var application: ParseApplication? = null
		try {


			application = authenticationService
					?.currentUser
					?.employee
					?.applications
					?.findById(applicationID, objectIndex)
		} catch (npe: NullPointerException) {
			// An exception during the lookup is only logged; application stays null, so the cloud
			// path below is taken.
			errorHandler.logException(npe)
		}


		if (application != null) {


			log.d(TAG, "using preloaded application")
			setApplication(application)
		} else {


			log.d(TAG, "loading application from cloud")
			val view = view

			// Without a view, no cloud load starts and loadingFinished is never called.
			if (view != null) {
				view.showProgressFragment()
				ParseApplication.getInBackground(
						applicationID,
						object: CleverGetCallback<ParseApplication>(view, R.string.error_retrieve_application) {
							// Captures the token that is current when the request starts; if
							// loadApplication runs again before the result arrives, the identity
							// check in doneNoError fails.
							private val myLock = fingerprint

							override fun doneNoError(result: ParseApplication?) {
								if (myLock === fingerprint && result != null) {
									setApplication(result)
								}
							}
						}
				)
			}
		}
	}

	private fun setApplication(application: ParseApplication) {
		this.application = application
		val offer = application.jobOffer
		if (offer == null) {
			val npe = NullPointerException("the offer of the application was null")
			errorHandler.logException(npe)
			view?.loadingFinished(npe)
		} else if (application.status != ParseApplication.APPLICATION_STATUS_TIME_TRACKED) {


			// update start end time fields
			val start = offer.startTime
			if (start != null) {
				// The end time defaults to three hours after the offer's start, so 09:00 gives
				// 12:00, unless the offer's own end time below replaces it.
				startTime = Calendar.getInstance().apply { timeInMillis = start.time }
				endTime = Calendar.getInstance().apply {
					timeInMillis = start.time
					set(Calendar.HOUR, get(Calendar.HOUR) + 3)
				}
			}
			offer.endTime?.let {
				endTime = Calendar.getInstance().apply { timeInMillis = it.time }
			}
			// make fields editable/ save button
			editable = true
			view?.loadingFinished(null)
		} else {



			val employee = authenticationService.currentUser?.employee
			if (employee != null) {
				apiService.getQuery(TimeSheet::class.java)
						.whereEqualTo("jobOffer", offer)
						.whereEqualTo("employee", employee)
						.findInBackground(object : FindCallback<TimeSheet> {
							override fun done(objects: List<TimeSheet>?, e: ParseException?) {
								if (e == null) {
									objects?.let {
										timeSheets.clear()
										timeSheets.addAll(it)
									}
									if (timeSheets.isNotEmpty()) {
										// Only the first returned sheet is displayed.
										val timeSheet = objects!!.first()

										// set times
										startTime = Calendar.getInstance().apply {
											time = timeSheet.start ?: Date()
										}
										endTime = Calendar.getInstance().apply {
											time = timeSheet.end ?: Date()
										}

										// set break
										val minutes = timeSheet.totalBreak ?: 0
										// For example, 135 stored minutes becomes 2 hours and 15
										// minutes.
										hours = minutes / 60
										this@TimeTrackingViewModel.minutes = minutes % 60
									}
									// The break is set through hours and minutes rather than the
									// hoursAndMinutes setter, so bindings are notified here
									// explicitly, even when no sheet was found.
									notifyPropertyChanged(BR.hoursAndMinutes)
									view?.loadingFinished(null)
								} else {
									errorHandler.logException(e)
									view?.loadingFinished(e)
								}
							}
						})
			}
			// Runs as soon as the query is sent, so the fields are locked before the stored sheet
			// arrives.
			editable = false
		}
	}

	/*
	 * log time
	 */
	fun confirmationButtonClicked() {
		// Validation comes first; invalid input is reported through saveFinished and nothing is
		// sent.
		val invalidInputType = isDataValid()
		if (invalidInputType != null) {
			view?.saveFinished(InvalidInputException(invalidInputType))
		} else {
			val application = application
			if (application == null) {
				saveFinishedWithNullPointerException("application was null")
			} else {
				val offer = application.jobOffer
				if (offer == null) {
					saveFinishedWithNullPointerException("offer was null")
				} else {
					view?.showProgressFragment()
					// Sends the offer's objectId, start and end as Dates, and the break in
					// minutes.
					apiService.callFunctionInBackground(
							"trackTime",
							mapOf("jobId" to offer.objectId, "start" to startTime?.time, "end" to endTime?.time, "totalBreak" to totalBreak),
							object : FunctionCallback<TimeSheet> {
								override fun done(timeSheet: TimeSheet?, e: ParseException?) {
									if (e == null) {
										if (timeSheet != null) {
											timeSheets.add(timeSheet)
											// The inputs lock only after the server returns a
											// sheet.
											editable = false
											// Refetches the application so that its status
											// reflects the tracked time; saveFinished waits for
											// this fetch and receives its error, if any.
											application.fetchInBackground(object : GetCallback<ParseApplication>{
												override fun done(parseApplication: ParseApplication?, e: ParseException?) {
													if (e != null) {
														errorHandler.logException(e)
													} else {
														// The employee is told about the change only when
														// the refetch succeeded.
														authenticationService
																.currentUser
																?.employee
																?.changedApplication()
													}
													view?.saveFinished(e)
												}
											})
										} else {
											val npe = NullPointerException("the time sheet was null")
											errorHandler.logException(npe)
											view?.saveFinished(npe)
										}
									} else {
										errorHandler.logException(e)
										view?.saveFinished(e)
									}
								}
							}

					)


				}
			}
		}
	}

	private fun saveFinishedWithNullPointerException(argument: String) {
		val npe = NullPointerException(argument)
		view?.saveFinished(npe)
		errorHandler.logException(npe)
	}



	/**
	 * @return an instance of [InvalidInputType] if the data was invalid. or null if the data was valid
	 */
	private fun isDataValid(): InvalidInputType? {

		// get start and end time and the break
		val startTime = startTime
		val endTime = endTime
		val hrs = hours
		val min = minutes

		// Returns the first failing check in order. For example, 09:00 to 10:00 with a 60-minute
		// break fails, because 3,600,000 ms is not greater than 60 × 60 × 1000 = 3,600,000 ms.
		return when {
			// if any of the times was null, return which one is not set
			startTime == null -> InvalidInputType.START_TIME_NOT_SET
			endTime == null -> InvalidInputType.END_TIME_NOT_SET

			// the endTime has to be after the startTime or the logged time is less than 0 hours
			endTime.before(startTime) -> InvalidInputType.END_BEFORE_START

			// check if the break is not negative and does not exceed 99 hours and 59 minutes
			hrs < 0 || hrs >= 100 || min < 0 || min >= 60 -> InvalidInputType.INCORRECT_BREAK_SET

			// check if logged time is less than break time
			endTime.timeInMillis - startTime.timeInMillis <= totalBreak * 60 * 1000 -> InvalidInputType.BREAK_EXTENDS_LOGGED_TIME

			// everything ok
			else -> null
		}
	}

	companion object {
		private const val TAG = "TimeTrackingViewModel"
	}

}
