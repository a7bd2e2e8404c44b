/*
 * Turns the employer's callback-based public-premium fetch into a Bolts task, built on first
 * access and then shared. With a null employer the fetch never starts, so the task never
 * completes.
 */
package net.teldelix.hireme.services

import bolts.Task
import bolts.TaskCompletionSource
import com.parse.FunctionCallback
import javax.inject.Inject
import net.teldelix.hireme.data.Employer
import net.teldelix.hireme.util.injection.EmployerScope

@EmployerScope
class AccountModulesService @Inject constructor(private val employer: Employer?){

    val hasPremium: Task<Boolean> by lazy {
        val tsc = TaskCompletionSource<Boolean>()
        employer?.fetchHasPublicPremiumInBackground(FunctionCallback<Boolean> { result, e ->
            if (e == null) tsc.setResult(result) else tsc.setError(e)
        })
        tsc.task
    }
}
