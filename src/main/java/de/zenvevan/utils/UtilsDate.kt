package de.zenvevan.utils

import org.joda.time.DateTime

object UtilsDate {
    // The hotel's zone is the default zone (see TimeZoneManager)
    val nowDateInHotelTimeZone: DateTime get() = DateTime.now()

    fun getEndOfDay(date: DateTime): DateTime = date.millisOfDay().withMaximumValue()
}
