/*
 * Base of every response type here: the status and message shared by all answers, null when the
 * JSON leaves them out.
 */
package de.zenvevan.services.webservice.response

open class BaseRestResponse(var status: String? = null, var message: String? = null)
