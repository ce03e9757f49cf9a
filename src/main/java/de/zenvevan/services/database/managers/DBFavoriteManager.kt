package de.zenvevan.services.database.managers

import com.activeandroid.Model
import com.activeandroid.query.Select

object DBFavoriteManager {
    // The rows of a table with a "favorite" column that are marked favourite
    fun <T : Model> getFavoriteObjects(table: Class<T>): List<T> = Select().from(table).where("favorite = ?", true).execute()
}
