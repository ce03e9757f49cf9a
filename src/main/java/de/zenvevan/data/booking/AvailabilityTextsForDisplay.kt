/*
 * Texts for the book button, Serializable along with its availability.
 */
package de.zenvevan.data.booking

import java.io.Serializable

class AvailabilityTextsForDisplay(var bookButton: String? = null, var bookButtonIcon: String? = null) : Serializable
