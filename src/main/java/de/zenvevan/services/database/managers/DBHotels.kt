/*
 * Stores the hotel the user has checked and reads it back.
 */
package de.zenvevan.services.database.managers

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import de.zenvevan.data.Hotel

class DBHotels : DBBaseManager() {
    /**
     * Null when no hotel row is marked checked.
     */
    fun getCheckedHotelSync(): Hotel? = Select().from(Hotel::class.java).where("checked = ?", true).executeSingle()

    // The checked hotel is the only one stored
    fun saveCheckedHotel(hotel: Hotel) {
        Delete().from(Hotel::class.java).execute<Hotel>()
        hotel.checked = true
        hotel.save()
    }
}
