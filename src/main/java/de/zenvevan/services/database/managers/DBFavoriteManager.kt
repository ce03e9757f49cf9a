/*
 * Returns every row of the given table whose favorite column is true.
 */
package de.zenvevan.services.database.managers

import com.activeandroid.Model
import com.activeandroid.query.Select

object DBFavoriteManager {
    fun <T : Model> getFavoriteObjects(table: Class<T>): List<T> = Select().from(table).where("favorite = ?", true).execute()
}
