/*
 * Body of an activities answer. Both setters replace the whole list, so callers can store filtered
 * or full results under either name.
 */
package de.zenvevan.services.webservice.response

import de.zenvevan.data.Activity

class ActivityRestResponse(var activities: ArrayList<Activity>? = null) : BaseRestResponse() {
    fun setFilteredActivities(activities: ArrayList<Activity>) {
        this.activities = activities
    }

    fun setActivitiesArray(activities: ArrayList<Activity>) {
        this.activities = activities
    }
}
