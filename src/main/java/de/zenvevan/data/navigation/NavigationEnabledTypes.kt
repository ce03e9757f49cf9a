/*
 * Flags for whether activities and bookings are enabled; both default off.
 */
package de.zenvevan.data.navigation

class NavigationEnabledTypes(var activitiesEnabled: Boolean = false, var bookingsEnabled: Boolean = false)
