/*
 * Body of an activity details answer; activity is null when the JSON carries none.
 */
package de.zenvevan.services.webservice.response

import de.zenvevan.data.Activity

class ActivityDetailsRestResponse(var activity: Activity? = null) : BaseRestResponse()
