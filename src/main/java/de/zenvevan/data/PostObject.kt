package de.zenvevan.data

import com.google.gson.annotations.SerializedName

/** A line item as it is posted to the shopping cart */
class PostObject(
    @SerializedName("product_id") var productId: Long? = null,
    var quantity: Int = 1,
    var comment: String? = null
)
