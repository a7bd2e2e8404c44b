/*
 * Holds fixed values for this build flavor and fetches this application's offer match fields from
 * a cloud function.
 */
package net.teldelix.hireme.services

import bolts.Task
import com.parse.ParseCloud
import javax.inject.Inject
import net.teldelix.hireme.util.injection.UserScope

@UserScope
class FlavorService @Inject constructor() {

    val versionCode = 87
    val applicationId = "net.teldelix.hireme"
    val isCustomBranded: Boolean = false
    val isEnterprise: Boolean = false
    val isLiersch: Boolean = false

    /**
     * The call runs on first access only. The same task, even a failed one, is returned afterwards
     * within the user scope.
     */
    val offerMatchFields: Task<List<String>> by lazy {
        ParseCloud.callFunctionInBackground<List<String>>(
                "getOfferMatchFields",
                mapOf("applicationId" to "net.teldelix.hireme"))
    }
}
