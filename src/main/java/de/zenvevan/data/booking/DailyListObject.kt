package de.zenvevan.data.booking

/**
 * Something the home screen's daily list shows: an activity, or a booking of a bookable
 */
interface DailyListObject<out T : BookableContent>
