package de.zenvevan.extensions.models

import de.zenvevan.data.Hotel
import de.zenvevan.data.user.User
import de.zenvevan.data.user.UserStay

/** A guest who signed in has an account email */
fun User.isAccountLogged() = email != null

fun User.getStayForHotel(hotel: Hotel?): UserStay? = stays.firstOrNull { it.hotelId == hotel?.objectId }

/** While no hotel is checked yet, any current stay counts. */
fun User.getCurrentStayForHotel(hotel: Hotel?): UserStay? = (if (hotel == null) stays.firstOrNull { it.currentStay } else getStayForHotel(hotel))?.takeIf { it.currentStay }
