/*
 * A Parse object subclass registered as "BusinessLicense" whose image file property is handled by
 * ParseDelegate.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject

@ParseClassName("BusinessLicense")
class BusinessLicense : ParseObject() {
    var image by ParseDelegate<ParseFile?>()

    companion object {
        private const val TAG = "BusinessLicense"
    }
}
