/*
 * Describes the extra data a navigation entry points to, such as a url and display texts. It is
 * stored as its own row and compared on a subset of its fields.
 */
package de.zenvevan.data.navigation

import com.activeandroid.annotation.Column
import com.google.gson.annotations.SerializedName
import de.zenvevan.data.BaseModel
import java.io.Serializable

data class NavigationPayload(
        @SerializedName("id") @Column(name = "object_id")
        var objectId: String? = null,
        @Column(name = "url")
        var url: String? = null,
        @Column(name = "title")
        var title: String? = null,
        @Column(name = "subtitle")
        var subtitle: String? = null,
        @Column(name = "selected_icon")
        var selectedIcon: String? = null,
        @Column(name = "image_url")
        var imageUrl: String? = null

) : BaseModel(), Serializable {
    // Only id, url, title and subtitle take part in equality
    override fun equals(other: Any?): Boolean {
        if (other is NavigationPayload) {
            with(other) {
                if (this.objectId == this@NavigationPayload.objectId
                        && this.url == this@NavigationPayload.url
                        && this.title == this@NavigationPayload.title
                        && this.subtitle == this@NavigationPayload.subtitle) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Hashes the same four fields that equals checks, so equal payloads always hash alike. For
     * example, two payloads that differ only in imageUrl are equal and share one hash.
     */
    override fun hashCode() = listOf(objectId, url, title, subtitle).hashCode()
}
