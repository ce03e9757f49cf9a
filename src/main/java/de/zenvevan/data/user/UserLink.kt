/*
 * A keyed URL; UserManager looks one up by its key.
 */
package de.zenvevan.data.user

class UserLink(var key: String? = null, var url: String? = null)
