/*
 * Callback contract through which a dialog reports its button clicks by id.
 */
package net.teldelix.hireme.util.ui

interface ConfirmationDialogListenerActivity {
    fun onConfirmationButtonClicked(which: ConfirmationButton, dialogId: String)
}
