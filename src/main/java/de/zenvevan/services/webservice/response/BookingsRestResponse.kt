/*
 * Bookings answer. Every parameter has a default, so Kotlin adds a no-argument constructor and
 * Gson keeps the empty list when the field is missing.
 */
package de.zenvevan.services.webservice.response

import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.Booking

class BookingsRestResponse(var bookings: ArrayList<Booking<BookableContent>> = arrayListOf()) : BaseRestResponse()
