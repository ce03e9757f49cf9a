/*
 * Robolectric tests of DBActivities that fix the clock and the default zone and save activities
 * built from server JSON. They check how the activities read back by id, through the filtered
 * list, as today's favourites, and after a save that fails partway.
 */
package de.zenvevan

import com.google.gson.Gson
import de.zenvevan.data.*
import de.zenvevan.services.database.managers.DBActivities
import de.zenvevan.services.database.managers.DBHotels
import de.zenvevan.services.webservice.response.ActivityRestResponse
import org.joda.time.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivitiesStoreTest {
    /**
     * Taken at construction, before fixNow changes it, so releaseNow can restore it.
     */
    private val zone = DateTimeZone.getDefault()
    private val store = DBActivities()

    // Now is noon, 10 May 2030, in a hotel zone three hours east of UTC
    @Before
    fun fixNow() {
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(3))
        // Built after the zone change, so noon is read in the +3 zone.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2030, 5, 10, 12, 0).millis)
    }

    @After
    fun releaseNow() {
        DateTimeUtils.setCurrentMillisSystem()
        DateTimeZone.setDefault(zone)
    }

    // An activity as the server sends it, on a day of May 2030 between two hours
    private fun activity(id: Long, day: Int, from: Int, to: Int, extra: String = ""): Activity = Gson().fromJson(
            """{"id":$id,"title":"A$id","start":${at(day, from)},"end":${at(day, to)}$extra}""", Activity::class.java)

    /**
     * Read in the default zone, which is +3 once fixNow has run.
     */
    private fun at(day: Int, hour: Int) = DateTime(2030, 5, day, hour, 0).millis

    @Test
    fun savedActivityComesBackByIdWithMediaAndAvailability() {
        store.saveActivities(arrayListOf(activity(1, 11, 10, 11,
                ""","images":[{"url":"i.png"}],"videos":[{"url":"v.mp4"}],"availability":{"id":7}""")))

        val loaded = store.getActivityById(1)!!
        assertEquals(listOf("i.png"), loaded.images!!.map { it.url })
        assertEquals(listOf("v.mp4"), loaded.videos!!.map { it.url })
        assertEquals(7L, loaded.availability!!.availabilityId)
        assertNull(store.getActivityById(2))

        // Saving again without availability removes the earlier availability.
        store.saveActivities(arrayListOf(activity(1, 11, 10, 11, ""","images":[{"url":"i.png"}]""")))
        assertNull(store.getActivityById(1)!!.availability)
        // updateActivity replaces the image list rather than adding to it.
        store.updateActivity(activity(1, 11, 10, 11, ""","images":[{"url":"j.png"}]"""))
        assertEquals(listOf("j.png"), store.getActivityById(1)!!.images!!.map { it.url })
    }

    @Test
    fun filteredListDropsEndedEventsHiddenTagsAndKeepsToTheFilterHours() {
        // A checked hotel and a 10:00 to 12:00 filter are in place before listing.
        DBHotels().saveCheckedHotel(Hotel(objectId = 5))
        Filter(startTime = "10:00", endTime = "12:00").save()
        store.saveActivities(arrayListOf(
                activity(1, 11, 10, 12), // its end reads 11:59
                activity(2, 9, 10, 11), // ended yesterday
                activity(3, 11, 14, 15), // outside the hours
                activity(4, 11, 10, 11, ""","tags":[{"id":9,"hideOnApp":true}]""")))

        // Activity 4 is dropped only because its tag has hideOnApp set; the others go for the
        // reasons noted beside them.
        assertEquals(listOf(1L), store.loadActivitiesFiltered().map { it.objectId })
    }

    @Test
    fun todayFavouritesHoldOnlyTodaysFavourites() {
        store.saveActivities(arrayListOf(
                activity(1, 10, 15, 16, ""","favorite":true"""),
                activity(2, 10, 16, 17),
                activity(3, 11, 9, 10, ""","favorite":true"""),
                activity(4, 10, 9, 13, ""","favorite":true""")))

        // Now is noon on day 10. Activity 1 is a favourite starting later today, 2 is not a
        // favourite and 3 is tomorrow. Activity 4 runs until 13:00 but started at 09:00, and it is
        // left out.
        assertEquals(listOf(1L), store.getTodayFavoriteActivities().map { it.objectId })
    }

    @Test
    fun failedSaveKeepsThePreviousActivities() {
        store.saveActivities(arrayListOf(activity(1, 11, 10, 11)))
        // Gson gives a list holding activity 2 and a null entry.
        val broken = Gson().fromJson("""{"activities":[{"id":2},null]}""", ActivityRestResponse::class.java).activities

        // The null entry makes the save throw. Afterwards the store still has the earlier activity
        // and none of the new ones, so a failed save changes nothing.
        assertThrows(NullPointerException::class.java) { store.saveActivities(broken) }
        assertEquals("A1", store.getActivityById(1)!!.title)
        assertNull(store.getActivityById(2))
    }
}
