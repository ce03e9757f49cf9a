package de.zenvevan.data.booking

/** What the daily list shows: an activity, or a booking of a bookable */
interface DailyListObject<out T : BookableContent>
