/*
 * Loads an employee profile from a backend function into a shared field provider, exposes it to a
 * view through observable maps, then validates it and saves changes back. A successful loadProfile
 * must come before save does any work: loading fills the provider, sets loadingComplete, and may
 * ask the view for the device phone number. Save checks validity, skips the network call when
 * nothing changed, and reports the outcome on the main thread. The view, the injected services and
 * the loading flag are marked transient for Parcel, while the field provider is passed in through
 * the constructor.
 */
package net.teldelix.hireme.employee

import android.databinding.ObservableArrayMap
import android.databinding.ObservableMap
import bolts.Task
import javax.inject.Inject
import net.teldelix.hireme.R
import net.teldelix.hireme.data.JsonField
import net.teldelix.hireme.services.AndroidService
import net.teldelix.hireme.services.ApiService
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.PhoneUtil
import net.teldelix.hireme.util.error.CleverFunctionCallback
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.ui.EmployeeViewModel
import net.teldelix.hireme.util.ui.FieldProvider
import org.parceler.Parcel
import org.parceler.ParcelConstructor
import org.parceler.ParcelProperty
import org.parceler.Transient

@Parcel(Parcel.Serialization.BEAN)
open class EmployeeProfileBaseViewModel<V: EmployeeProfileView> @ParcelConstructor constructor(
    @ParcelProperty("fieldProvider") val fieldProvider: FieldProvider) : EmployeeViewModel {

    override val fields: ObservableArrayMap<String, JsonField> = fieldProvider.fields

    /**
     * The unchecked cast exposes the provider's map directly, so writes such as
     * phonePermissionGranted's go straight into the provider.
     */
    override val values: ObservableMap<String, Any>
        @Suppress("UNCHECKED_CAST")
        get() = fieldProvider.values as ObservableMap<String, Any>

    override val sortedFields: List<String>
        get() = fieldProvider.sortedFields

    override val avatarKey: String = "image"

    /**
     * Maps each invalid field key to a message resource id collected by dataValid.
     */
    class ProfileValidException(val causes: Map<String, Int>) : Exception()

    @get:Transient
    var view: V? = null

    /**
     * Stays false until a fetch succeeds; while false, save rejects and profileChanged returns
     * false.
     */
    @Transient
    private var loadingComplete: Boolean = false

    /**
     * Company id from the last loadProfile call, reused as companyId when saving.
     */
    private var forCompany: String? = null

    @Inject
    @get:Transient
    internal lateinit var apiService: ApiService

    @Inject
    @get:Transient
    internal lateinit var errorHandler: DiErrorHandler

    @Inject
    @get:Transient
    internal lateinit var log: DiLog

    @Inject
    @get:Transient
    internal lateinit var phoneUtil: PhoneUtil

    @Inject
    @get:Transient
    internal lateinit var androidService: AndroidService

    @JvmOverloads
    fun loadProfile(forComp: String?=null, callback: () -> Unit = {}) {
        forCompany = forComp
        // With no view attached, nothing is fetched and callback never runs.
        view?.let {view ->
            apiService.callFunctionInBackground("getEmployeeProfile",
                mapOf(
                    "applicationId" to "net.teldelix.hireme",
                    "companyId" to forCompany
                ), object : CleverFunctionCallback<Map<String, Any>>(view, R.string.error_employee_data_fetch) {
                override fun doneNoError(result: Map<String, Any>) {
                    val employee = result["employee"] as Map<String, Any>
                    val fieldList = result["fields"] as List<Map<String, Any>>

                    fieldProvider.fillFromJson(fieldList, employee)
                    // If the provider defines a phone field but no value arrived, the view is
                    // asked to get one from the device; phonePermissionGranted then stores it.
                    if (fieldProvider.fields.containsKey("phone") && values["phone"] == null) view.requestPhoneNumberFromDevice()
                    // Set before callback and loadingFinished so that both see a loaded model.
                    loadingComplete = true
                    callback()
                    view.loadingFinished(null)
                }

                // loadingComplete keeps its previous value; the parent callback handles the error
                // with the given message before the view is told.
                override fun doneWithError(e: Exception) {
                    super.doneWithError(e)
                    view.loadingFinished(e)
                }
            })
        }
    }

    fun phonePermissionGranted() {
        values["phone"] = phoneUtil.getPhoneNumber()
    }

    /**
     * An unchanged profile yields an already completed task with a null result, so save reports
     * success without a call; otherwise the provider's JSON conversion runs first and its result
     * becomes "data".
     */
    protected open fun executeProfileSave(): Task<Any?> {
        return when {
            !profileChanged() -> Task.forResult(null)
            else -> fieldProvider.toParseJson().onSuccessTask {
                apiService.callFunctionInBackground("saveEmployeeProfile", mapOf(
                    "data" to it.result,
                    "applicationId" to "net.teldelix.hireme",
                    "companyId" to forCompany
                ))
            }
        }
    }

    fun save() {
        view?.let { view ->
            when {
                // Saving before loading finished reports a bare exception to the view.
                loadingComplete.not() -> view.saveFinished(Exception())
                else -> {
                    // Validation failures go back to the view without calling the backend.
                    val exc = dataValid()
                    if (exc != null) {
                        view.saveFinished(exc)
                    } else {
                        executeProfileSave()
                            .continueWith {
                                // the task may finish on a worker thread, so report the result on the main thread
                                androidService.newMainLooperHandler().post {
                                    if (it.isFaulted) {
                                        errorHandler.logException(it.error, view.showError(R.string.error_employee_data_save))
                                    }
                                    // it.error is null on success, so a null argument signals a
                                    // successful save.
                                    view.saveFinished(it.error)
                                }
                            }
                    }
                }
            }
        }
    }

    open fun profileChanged() = loadingComplete && fieldProvider.profileChanged()

    protected fun dataValid(): ProfileValidException? {
        val errorMap = HashMap<String, Int>()
        // The lambda records each invalid key with its message id in errorMap.
        val inputValid = fieldProvider.dataValid { key, message -> errorMap[key] = message }

        return when {
            inputValid -> null
            else -> ProfileValidException(errorMap)
        }
    }

    override fun hasField(field: String): Boolean {
        return fieldProvider.fields.containsKey(field)
    }

    companion object {
        const val TAG = "EmployeeProfileBaseViewModel"
    }
}
