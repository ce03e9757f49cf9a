/*
 * Signed-in guest with name, email, stays and links; both lists default empty.
 */
package de.zenvevan.data.user

class User(
    var name: String? = null,
    var email: String? = null,
    var stays: ArrayList<UserStay> = arrayListOf(),
    var links: ArrayList<UserLink> = arrayListOf()
)
