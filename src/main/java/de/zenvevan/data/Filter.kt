/*
 * Stored filter settings for the activity list: zero days or zero distance turns that filter off,
 * and the hour filter applies only when both times are set.
 */
package de.zenvevan.data

import com.activeandroid.annotation.Column
import de.zenvevan.utils.UtilsDate
import org.joda.time.LocalTime

class Filter(
        @Column(name = "days")
        var days: Int = 0,
        @Column(name = "distance")
        var distance: Double = 0.0,
        @Column(name = "start_time")
        var startTime: String? = null,
        @Column(name = "end_time")
        var endTime: String? = null
) : BaseModel() {
    val isShouldFilterByHours get() = startTime != null && endTime != null
    /**
     * Call only when isShouldFilterByHours is true; the text must parse as a time such as "08:30".
     */
    val startDate: LocalTime get() = LocalTime.parse(startTime)
    val endDate: LocalTime get() = LocalTime.parse(endTime)

    fun shouldFilterByDays() = days > 0

    fun shouldFilterByDistance() = distance > 0

    // The end of the filter's last day, today being the first
    fun formatDaysFilterToMillis() = UtilsDate.getEndOfDay(UtilsDate.nowDateInHotelTimeZone.plusDays(days - 1)).millis
}
