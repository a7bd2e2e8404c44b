package net.teldelix.hireme.util.ui

import net.teldelix.hireme.util.mvvm.ShowErrorView

/**
 * interface for ChatModel to present errors and business model stuff to the ui
 */
interface ChatView : ShowErrorView {
    /**
     * Called when an employer lacks premium to send a message or an attachment.
     */
    fun showPremiumOnlyDialogFragment()
    fun showPremiumOnlyAttachmentDialogFragment()
}
