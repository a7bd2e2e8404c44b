package net.teldelix.hireme.data

/**
 * The backslash keeps the dollar sign literal instead of starting a string template.
 */
const val GROUP_NAME_FAVORITES: String = "\$favorites"
