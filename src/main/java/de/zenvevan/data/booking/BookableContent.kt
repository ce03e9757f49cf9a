/*
 * Stored base row for anything bookable, with title, text and an optional shopping cart catalogue
 * id; being Serializable, subclasses can go into a Bundle.
 */
package de.zenvevan.data.booking

import com.activeandroid.annotation.Column
import de.zenvevan.data.BaseModel
import java.io.Serializable

open class BookableContent(
    @Column(name = "title")
    var title: String? = null,
    @Column(name = "text")
    var text: String? = null,
    @Column(name = "shopping_cart_catalog_id")
    var shoppingCartCatalogId: Long? = null
) : BaseModel(), Serializable {
    // Stored apart by DBAvailability
    var availability: Availability? = null
}
