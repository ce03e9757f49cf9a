package de.zenvevan.utils

import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone

object TimeZoneManager {
    // Offset in ms of the displayed (hotel = default) zone now
    val displayedTimeZoneOffset: Long get() = DateTimeZone.getDefault().getOffset(DateTimeUtils.currentTimeMillis()).toLong()
}
