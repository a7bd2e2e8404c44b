package net.teldelix.hireme.employee

import net.teldelix.hireme.util.mvvm.ShowErrorView

/**
 * This is the view side of the job offers screen. It is set on the view model, which calls back
 * through these methods.
 */
interface JobOffersFragmentView : ShowErrorView {

	/**
	 * This tells the displayed list that the view model's job offers have changed.
	 */
	fun notifyDataSetChanged()

	/**
	 * Sets whether the notification that the user might not yet be in the region
	 * should be shown.
	 *
	 * @param flag True if the notification view should be shown, false if not.
	 */
	fun setNotPresentBanner(flag: Boolean)

	/**
	 * Called when the supporter has finished
	 * notifying that the user might not yet be
	 * present.
	 */
	fun notifyNotPresentSupporterComplete()
}
