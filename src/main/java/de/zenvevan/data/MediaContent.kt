/*
 * Stored media item: its URL, the owning object's id and a content type.
 */
package de.zenvevan.data

import com.activeandroid.annotation.Column

class MediaContent(
        @Column(name = "url")
        var url: String? = null,
        @Column(name = "owner_id")
        var ownerId: Long = 0,
        @Column(name = "content_type")
        var contentType: String? = null
) : BaseModel()
