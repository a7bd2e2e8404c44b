/*
 * Enumerates three confirmation button roles: positive, negative and neutral.
 */
package net.teldelix.hireme.util.ui

enum class ConfirmationButton {
    POSITIVE,
    NEGATIVE,
    NEUTRAL,
}
