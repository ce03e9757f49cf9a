package de.zenvevan.services.webservice.response

import de.zenvevan.data.user.User

/**
 * User answer; user is null when the JSON has none.
 */
class UserRestResponse(var user: User? = null) : BaseRestResponse()
