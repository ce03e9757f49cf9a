/*
 * Serializable form field of a booking availability; values travel as strings, and options holds
 * the choices, each FieldOption marking whether it is selected.
 */
package de.zenvevan.data.booking

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A form field: "string", "integer", "select", "multiselect" or "shopping_cart" */
class Field(
    @SerializedName("id") var fieldId: String = "",
    var type: String = "",
    var title: String? = null,
    var value: String? = null,
    var errors: ArrayList<String>? = null,
    var options: ArrayList<FieldOption>? = null
) : Serializable

class FieldOption(var value: String = "", var title: String? = null, var selected: Boolean = false) : Serializable
