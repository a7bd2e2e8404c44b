/*
 * Reads the device's own line number through TelephonyManager and logs only whether one was found,
 * never its value. It returns null when either injected dependency is null, the telephony service
 * is unavailable, the device reports no number, or a SecurityException denies the read.
 */
package net.teldelix.hireme.util

import android.content.Context
import android.telephony.TelephonyManager
import javax.inject.Inject

class PhoneUtil @Inject constructor(private val applicationContext: Context?, private val diLog: DiLog?) {
    fun getPhoneNumber(): String? {
        if (applicationContext == null || diLog == null) {
            return null
        }
        try {
            val systemService = applicationContext.getSystemService(Context.TELEPHONY_SERVICE)
            val tMgr = systemService as? TelephonyManager
            return if (tMgr != null) {
                val phoneNumber = tMgr.line1Number
                if (phoneNumber == null)
                    diLog.v(TAG, "Got no phone number from device")
                else
                    diLog.v(TAG, "Got a phone number from device")
                phoneNumber
            } else {
                null
            }
        } catch (e: SecurityException) {
            diLog.d(TAG, "Reading phone number denied")
            return null
        }
    }

    companion object {
        private val TAG = "PhoneUtil"
    }
}
