/*
 * Stored tag parsed from server "id"; unlike the other tables, object_id is not unique here, so
 * one server tag can be stored more than once.
 */
package de.zenvevan.data

import com.activeandroid.annotation.Column
import com.google.gson.annotations.SerializedName

class Tag(
        @SerializedName("id") @Column(name = "object_id")
        var objectId: Long = 0,
        @Column(name = "name")
        var name: String? = null,
        @Column(name = "hide_on_app")
        var hideOnApp: Boolean = false,
        @Column(name = "tag_group")
        var group: String? = null
) : BaseModel()
