/*
 * Persists one row per form field id, filled from a Field and read back by that id. A second save
 * for the same field id replaces the earlier row through the unique column's REPLACE conflict
 * rule.
 */
package de.zenvevan.services.database.managers

import com.activeandroid.annotation.Column
import com.activeandroid.query.Select
import de.zenvevan.data.BaseModel
import de.zenvevan.data.booking.Field

/** A text field's last value, the next form's default */
class DBFieldDefaultValue : BaseModel() {

    @Column(name = "field_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    var fieldId: String? = null

    @Column(name = "value")
    var value: String? = null

    fun saveFieldDefaultValue(field: Field) {
        fieldId = field.fieldId
        value = field.value
        save()
    }

    companion object {
        /**
         * Null when nothing has been saved for that field id.
         */
        fun getFieldDefaultValue(fieldId: String): String? =
            Select().from(DBFieldDefaultValue::class.java).where("field_id = ?", fieldId).executeSingle<DBFieldDefaultValue>()?.value
    }
}
