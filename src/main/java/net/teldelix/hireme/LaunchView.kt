/*
 * Contract the launch view model drives: proceed, or show a version dialog or an error.
 */
package net.teldelix.hireme

import net.teldelix.hireme.util.mvvm.ShowErrorView

interface LaunchView : ShowErrorView {
    fun launch()

    fun showDialog(launchDialog: LaunchDialog)
}
