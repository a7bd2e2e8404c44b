/*
 * Error view that can also show and dismiss a progress fragment.
 */
package net.teldelix.hireme.util.ui

import net.teldelix.hireme.util.mvvm.ShowErrorView

interface ShowProgressView : ShowErrorView {
    fun showProgressFragment()

    fun dismissProgressFragment()
}
