/*
 * Reads and writes Activity rows through ActiveAndroid queries, and builds the filtered activity
 * lists the app shows from checked interests, places, the selected hotel and the stored Filter.
 * The query builders all alias the activity table as "a" and push extra clauses onto the same From
 * object with and(), so every helper that receives the query adds to it in place. The async
 * loaders run one query on a new Thread and hand the wrapped result to a DataBaseCallback for
 * main-thread delivery. Saving fills the tags, images, icon, videos, availability, places and
 * interests tables together with each activity, and a full save replaces all activity data inside
 * one transaction.
 */
package de.zenvevan.services.database.managers

import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.From
import com.activeandroid.query.Select

import de.zenvevan.data.Activity
import de.zenvevan.data.ActivityInterest
import de.zenvevan.data.ActivityPlace
import de.zenvevan.data.Filter
import de.zenvevan.data.booking.Availability
import de.zenvevan.services.callbacks.DataBaseCallback
import de.zenvevan.services.database.managers.filteringRules.QueryFilterRule
import de.zenvevan.services.database.managers.filteringRules.specific.TagHideOnAppNullFilterRule
import de.zenvevan.services.database.managers.media.DBImages
import de.zenvevan.services.database.managers.media.DBVideoStreams
import de.zenvevan.services.storrage.FileManager
import de.zenvevan.services.webservice.response.ActivityDetailsRestResponse
import de.zenvevan.services.webservice.response.ActivityRestResponse
import de.zenvevan.utils.TimeZoneManager
import de.zenvevan.utils.UtilsDate
import de.zenvevan.utils.events.ActivitiesSavedEvent

import org.greenrobot.eventbus.EventBus
import org.joda.time.Seconds

import timber.log.Timber

open class DBActivities : DBBaseManager() {
    /**
     * Keeps activities that have not yet ended and, when at least one interest is checked, only
     * those joined to a checked interest; with no checked interests every activity that has not
     * ended is returned. The join can yield one row per matching interest, so distinct() keeps
     * each activity once.
     */
    fun getGamesWeekActivitiesFilteredOnlyByInterests(): List<Activity> {
        val fromActivities = Select("a.*").distinct().from(Activity::class.java).`as`("a")
        appendFilterToExcludePastEvents(fromActivities, "a")

        val interestIds = DBInterests().getCheckedInterestIds()
        if (!interestIds.isEmpty()) {
            appendJoinQueryInList(fromActivities, "a", ActivityInterest::class.java, "fk_activity", "fk_interest", interestIds)
        }
        // Logged at error level so the generated SQL appears in every log build.
        Timber.e("Activities Filter QUERY = " + fromActivities.toSql())
        return fromActivities.execute()
    }

    /**
     * Always drops past events and applies the TagHideOnAppNullFilterRule. The place, interest and
     * Filter restrictions are added only when a hotel is checked, so with no hotel the list is
     * every activity that has not ended and that passes the tag rule.
     */
    private val filteredActivities: List<Activity>
        get() {
            val fromActivities = Select("a.*").distinct().from(Activity::class.java).`as`("a")
            val selectedHotel = DBHotels().getCheckedHotelSync()

            appendFilterToExcludePastEvents(fromActivities, "a")
            val filterRules = ArrayList<QueryFilterRule>()
            filterRules.add(TagHideOnAppNullFilterRule())

            val fromQuery = createFromQueryOfActivity(fromActivities, Activity::class.java, "a", filterRules)

            if (selectedHotel != null) {
                DBPlaces().appendPlacesFilter(fromQuery, "a", ActivityPlace::class.java, "fk_activity")
                DBInterests().appendInterestsFilter(fromQuery, "a", ActivityInterest::class.java, "fk_activity")
                appendFilterObject(fromQuery, "a", DBFilters().filter)
            }

            Timber.e("Activities Filter QUERY = " + fromQuery.toSql())
            return fromQuery.execute()
        }

    fun getFavoriteActivities(): ArrayList<Activity> {
        return ArrayList(DBFavoriteManager.getFavoriteObjects(Activity::class.java))
    }

    fun getTodayFavoriteActivities(): ArrayList<Activity> {
        // The window runs from this instant to the end of the same day in the hotel time zone,
        // with both bounds exclusive, and the results are sorted by start time.
        val today = UtilsDate.nowDateInHotelTimeZone
        val tomorrow = UtilsDate.getEndOfDay(today)
        val fromActivities = Select().from(Activity::class.java)
                .where("favorite= ? ", true)
                .where("start> ? ", today.millis)
                .where("start< ? ", tomorrow.millis)
                .orderBy("start")
        return ArrayList(fromActivities.execute<Activity>())
    }

    /**
     * Each call starts its own thread, so several calls can run at once and deliver in any order.
     */
    fun loadTodayFavoriteActivitiesFilteredAsync(dataBaseCallback: DataBaseCallback<ActivityRestResponse>) {
        Thread {
            val favoriteActivities = getTodayFavoriteActivities()
            val activityRestResponse = ActivityRestResponse()
            activityRestResponse.setFilteredActivities(favoriteActivities)
            dataBaseCallback.deliverResponseOnMainThread(activityRestResponse)
        }.start()
    }

    /**
     * A missing id still delivers a response, with its activity left null.
     */
    fun loadActivityByIdAsync(activityId: Long, dataBaseCallback: DataBaseCallback<ActivityDetailsRestResponse>) {
        Thread {
            val activityByIdResponse = ActivityDetailsRestResponse()
            activityByIdResponse.activity = getActivityById(activityId)
            dataBaseCallback.deliverResponseOnMainThread(activityByIdResponse)
        }.start()
    }

    fun loadActivitiesFilteredAsync(dataBaseCallback: DataBaseCallback<ActivityRestResponse>) {
        Thread {
            val filteredActivities = loadActivitiesFiltered()
            val activityRestResponse = ActivityRestResponse()
            activityRestResponse.setFilteredActivities(filteredActivities)
            dataBaseCallback.deliverResponseOnMainThread(activityRestResponse)
        }.start()
    }

    fun loadActivitiesForConventionCodeAsync(conventionCode: String, dataBaseCallback: DataBaseCallback<ActivityRestResponse>) {
        Thread {
            val activities = getActivitiesForConventionCode(conventionCode)
            val activityRestResponse = ActivityRestResponse()
            activityRestResponse.setActivitiesArray(activities)
            dataBaseCallback.deliverResponseOnMainThread(activityRestResponse)
        }.start()
    }

    /**
     * The code is inserted into the WHERE text through quoteString instead of a bound argument.
     */
    private fun getActivitiesForConventionCode(conventionCode: String): ArrayList<Activity> {
        val fromActivities = Select().from(Activity::class.java).where("convention_code=" + quoteString(conventionCode))
        return ArrayList(fromActivities.execute<Activity>())
    }

    fun loadActivitiesFiltered(): ArrayList<Activity> {
        val activities = filteredActivities
        Timber.e("ACTIVITIES FILTERED " + activities.size)
        return ArrayList(activities)
    }

    /**
     * Compares end against the current instant in milliseconds, so an activity that is running now
     * is kept.
     */
    fun appendFilterToExcludePastEvents(fromActivities: From, activitiesTable: String) {
        val todayStartDate = UtilsDate.nowDateInHotelTimeZone
        fromActivities.and("$activitiesTable.end>=${todayStartDate.millis}")
    }

    private fun createFromQueryOfActivity(tableDefaultQuery: From, table: Class<out Model>, tableAlias: String, filterRules: ArrayList<QueryFilterRule>): From {
        var fromQuery = tableDefaultQuery
        for (filterRule in filterRules) {
            fromQuery = filterRule.appendFilterRuleOnInitialQuery(tableDefaultQuery, table, tableAlias)
        }
        return fromQuery
    }

    /**
     * A null filter adds nothing. Days and distance are upper bounds on end and distance, and each
     * clause is appended only when its own flag is set.
     */
    fun appendFilterObject(fromActivities: From, activitiesTable: String, filter: Filter?) {
        if (filter == null)
            return
        if (filter.shouldFilterByDays()) {
            fromActivities.and("$activitiesTable.end<=" + filter.formatDaysFilterToMillis())
        }
        if (filter.shouldFilterByDistance()) {
            fromActivities.and("$activitiesTable.distance<=${filter.distance}")
        }

        if (filter.isShouldFilterByHours) {
            val eventStartAttribute = "$activitiesTable.start"
            val eventEndAttribute = "$activitiesTable.end"

            val startFilterTime = quoteLocalDateTime(filter.startDate, "HH:mm")
            val endFilterTime = quoteLocalDateTime(filter.endDate, "HH:mm")
            val timeZoneDisplayOffset = TimeZoneManager.displayedTimeZoneOffset
            // Shifts the stored UTC millis by the displayed zone offset so the formatted %H:%M is
            // the local clock time.
            val eventStartFormat = appendOperator(" + ", eventStartAttribute, timeZoneDisplayOffset.toString())
            // One second (1000 ms) is taken off the end first, so an event ending exactly at 00:00
            // reads as 23:59 and can still fall inside a range such as 18:00–23:59.
            val eventDayAndTimeOverlap = appendOperator(" + ", eventEndAttribute, (timeZoneDisplayOffset - Seconds.ONE.toStandardDuration().millis).toString())

            // Both the start and the end time of day (in the displayed time zone) must lie within the filter's hour range
            fromActivities.and(dateQueryWithPattern(eventStartFormat, "%H:%M") + " BETWEEN " + startFilterTime + " AND " + endFilterTime)
            // %H:%M yields zero-padded text, so BETWEEN compares the times as strings; for
            // example, 09:30 lies between 09:00 and 17:00.
            fromActivities.and(dateQueryWithPattern(eventDayAndTimeOverlap, "%H:%M") + " BETWEEN " + startFilterTime + " AND " + endFilterTime)
        }
    }

    /**
     * Media, videos and availability are loaded in extra queries only when the row exists;
     * otherwise null is returned.
     */
    fun getActivityById(activityId: Long): Activity? {
        val activity = Select().from(Activity::class.java).where("object_id=" + activityId).executeSingle<Activity>()
        if (activity != null) {
            activity.images = DBImages().loadMediaContents(activity, FileManager.MediaContentType.ACTIVITY_IMAGES)
            activity.videos = DBVideoStreams().loadMediaContents(activity, FileManager.MediaContentType.ACTIVITY_VIDEOS)
            activity.availability = DBAvailability().getAvailabilityForActivityId(activityId)
        }
        return activity
    }

    /**
     * Replaces every stored activity: the old rows and their media and tags are deleted and the
     * new list is inserted in one transaction, so a failure rolls back to the previous data. A
     * null list changes nothing and posts no event. The saved event is posted from finally, so it
     * is sent whether or not the transaction committed.
     */
    fun saveActivities(activities: ArrayList<Activity>?) {
        if (activities == null)
            return

        ActiveAndroid.beginTransaction()
        try {
            deleteAllActivities()

            for (activity in activities) {
                insertActivity(activity)
            }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
            EventBus.getDefault().post(ActivitiesSavedEvent())
        }
    }

    /**
     * Runs without its own transaction and deletes only the Activity rows of this convention
     * before inserting; a null list leaves the old rows in place.
     */
    fun insertActivitiesForConvention(activities: ArrayList<Activity>?, conventionCode: String) {
        if (activities == null) {
            return
        }
        removeConventionActivities(conventionCode)

        for (activity in activities) {
            insertActivity(activity)
        }
    }

    /**
     * Media, availability and tags are written before activity.save(), and tags are replaced by
     * the result of saveOrUpdate so the saved activity holds the stored tag objects. Places and
     * interests are linked after the save; place linking is skipped when getPlaceIds() is null,
     * while interests are always passed on.
     */
    fun insertActivity(activity: Activity) {
        DBImages().saveImages(activity, FileManager.MediaContentType.ACTIVITY_IMAGES)
        DBImages().saveImage(activity, FileManager.MediaContentType.ACTIVITY_ICON)
        DBVideoStreams().saveVideos(activity, FileManager.MediaContentType.ACTIVITY_VIDEOS)
        saveAvailability(activity.availability, activity)
        activity.tags = DBTags().saveOrUpdate(activity.tags, "activities")
        activity.save()
        if (activity.getPlaceIds() != null)
            DBPlaces().updateOrSavePlacesForActivity(activity.getPlaceIds(), activity)
        DBInterests().updateOrSaveInterestsForActivity(activity.getInterestIds(), activity)
    }

    /**
     * Wraps a single insertActivity in a transaction so its related rows are written or rolled
     * back together.
     */
    fun updateActivity(activity: Activity) {
        ActiveAndroid.beginTransaction()
        try {
            insertActivity(activity)
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    /**
     * A null availability deletes any stored one for this activity, so an activity that no longer
     * reports availability does not keep an old record.
     */
    fun saveAvailability(availability: Availability?, activity: Activity) {
        if (availability == null) {
            DBAvailability().delete(activity.objectId)
            return
        }
        val activityId = activity.objectId
        DBAvailability().save(availability, activityId)
    }

    /**
     * Each availability is stored under the id parsed from its message id. Entries without a
     * message id are skipped, and all entries are committed together.
     */
    fun saveAvailabilities(availabilities: ArrayList<Availability>) {
        ActiveAndroid.beginTransaction()
        try {
            for (availability in availabilities) {
                val messageId = availability.getMessageId()
                if (messageId != null) {
                    val objectId = messageId.toLong()
                    DBAvailability().save(availability, objectId)
                }
            }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    /**
     * Besides the Activity rows, this clears the tags stored under "activities" and all activity
     * images, icons and videos.
     */
    fun deleteAllActivities() {
        Delete().from(Activity::class.java).execute<Activity>()
        DBTags().delete("activities")
        DBImages().deleteMediaContents(FileManager.MediaContentType.ACTIVITY_IMAGES)
        DBImages().deleteMediaContents(FileManager.MediaContentType.ACTIVITY_ICON)
        DBVideoStreams().deleteMediaContents(FileManager.MediaContentType.ACTIVITY_VIDEOS)
    }

    fun removeConventionActivities(conventionCode: String) {
        Delete().from(Activity::class.java).where("convention_code=" + quoteString(conventionCode)).execute<Activity>()
    }
}
