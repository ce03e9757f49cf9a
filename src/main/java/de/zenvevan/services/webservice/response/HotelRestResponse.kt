/*
 * Hotel answer; hotel is null when the JSON has none.
 */
package de.zenvevan.services.webservice.response

import de.zenvevan.data.Hotel

class HotelRestResponse(var hotel: Hotel? = null) : BaseRestResponse()
