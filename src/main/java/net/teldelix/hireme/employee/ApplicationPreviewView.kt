package net.teldelix.hireme.employee

/**
 * Adds the apply result and the availability check to the employee profile view.
 */
interface ApplicationPreviewView : EmployeeProfileView {
    /**
     * Tells the view that the application was applied to.
     * @param applicationId `String` the ID of the list the applicant applied to
     * @param applicationIndex `int` the index of the list the applicant applied to
     * @param e `Exception` the Exception that occurred
     */
    fun applyFinished(applicationId: String?, applicationIndex: Int, e: Exception?)

    /**
     * Receives the outcome of the availability check that runs before applying.
     */
    fun isAvailable(available: Boolean)
}
