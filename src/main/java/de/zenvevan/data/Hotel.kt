/*
 * Stored hotel, parsed by Gson from "id"; saving another hotel with the same objectId replaces the
 * earlier row.
 */
package de.zenvevan.data

import com.activeandroid.annotation.Column
import com.google.gson.annotations.SerializedName

class Hotel(
    @SerializedName("id") @Column(name = "object_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    var objectId: Long = 0,
    @Column(name = "name")
    var name: String? = null,
    @Column(name = "checked")
    var checked: Boolean = false,
    @Column(name = "imprint_url")
    var imprintUrl: String? = null
) : BaseModel()
