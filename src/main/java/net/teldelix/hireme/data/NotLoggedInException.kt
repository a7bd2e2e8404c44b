/*
 * Plain exception type carrying no message or cause of its own.
 */
package net.teldelix.hireme.data

class NotLoggedInException : Exception()
