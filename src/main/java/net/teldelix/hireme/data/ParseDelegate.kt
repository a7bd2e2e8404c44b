/*
 * Nullable form of ParseDelegateWithDefault whose default is always null.
 */
package net.teldelix.hireme.data

class ParseDelegate<T>(key: String? = null) : ParseDelegateWithDefault<T?>(key, { null })
