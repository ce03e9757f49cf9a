package de.zenvevan.services.webservice.response

import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.Booking

/** Gson leaves booking null when an error answer carries none; the form checks for that. */
class BookingResponse(val booking: Booking<BookableContent>, val texts: Texts) : BaseRestResponse() {

    class Texts(val text: String?)
}
