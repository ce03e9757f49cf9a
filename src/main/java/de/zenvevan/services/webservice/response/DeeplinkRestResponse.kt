/*
 * Response carrying an optional availability id, null unless the parsed payload sets it.
 */
package de.zenvevan.services.webservice.response

class DeeplinkRestResponse(
    var availabilityId: Long? = null
) : BaseRestResponse()
