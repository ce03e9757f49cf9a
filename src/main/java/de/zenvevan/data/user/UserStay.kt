/*
 * One stay of the user at a hotel: server ids, current flag and the kids club consent time.
 */
package de.zenvevan.data.user

import com.google.gson.annotations.SerializedName

class UserStay(
    @SerializedName("id") var objectId: Long = 0,
    @SerializedName("hotel_id") var hotelId: Long = 0,
    var currentStay: Boolean = false,
    var kidsClubGdprKidsConsentedAt: String? = null
)
