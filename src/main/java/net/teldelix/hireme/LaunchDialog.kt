/*
 * The two version dialogs the launch check can ask its view to show.
 */
package net.teldelix.hireme

enum class LaunchDialog {
    MINIMAL_VERSION,
    OUTDATED
}
