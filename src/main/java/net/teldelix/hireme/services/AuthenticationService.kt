/*
 * Exposes User.currentUser as an injectable singleton, reading it anew on each access.
 */
package net.teldelix.hireme.services

import javax.inject.Inject
import javax.inject.Singleton
import net.teldelix.hireme.data.User

@Singleton
class AuthenticationService @Inject constructor() {
    val currentUser: User? get() = User.currentUser
}
