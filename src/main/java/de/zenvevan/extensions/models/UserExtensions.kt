package de.zenvevan.extensions.models

import de.zenvevan.data.Hotel
import de.zenvevan.data.user.User
import de.zenvevan.data.user.UserStay

/**
 * A guest who signed in has an account email
 */
fun User.isAccountLogged() = email != null

fun User.getStayForHotel(hotel: Hotel?): UserStay? = stays.firstOrNull { it.hotelId == hotel?.objectId }

fun User.getCurrentStayForHotel(hotel: Hotel?): UserStay? = getStayForHotel(hotel)?.takeIf { it.currentStay }
