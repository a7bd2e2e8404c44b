/*
 * Exception carrying the InvalidInputType that names which input rule failed.
 */
package net.teldelix.hireme.util.ui

class InvalidInputException(val type: InvalidInputType) : Exception()
