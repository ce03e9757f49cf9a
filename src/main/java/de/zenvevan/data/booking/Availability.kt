/*
 * Serializable booking availability from the server: its id, form fields, errors, actions and
 * display texts; messageId is readable only through getMessageId, and AvailabilityAction pairs a
 * title with a URL.
 */
package de.zenvevan.data.booking

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Availability(
    @SerializedName("id") var availabilityId: Long = 0,
    var fields: ArrayList<Field>? = null,
    var errors: ArrayList<String>? = null,
    var actions: ArrayList<AvailabilityAction>? = null,
    var textsForDisplay: AvailabilityTextsForDisplay? = null,
    var kidsClubEnabled: Boolean = false,
    private var messageId: String? = null
) : Serializable {
    fun getMessageId() = messageId
}

class AvailabilityAction(var title: String? = null, var url: String? = null) : Serializable
