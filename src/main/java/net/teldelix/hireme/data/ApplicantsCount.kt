/*
 * Parse record of class ApplicantsCount exposing one count, defaulted through a lambda yielding 0.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("ApplicantsCount")
class ApplicantsCount : ParseObject(){
    var count: Int by ParseDelegateWithDefault { 0 }
}
