/*
 * Notified by a field view once the guest has changed that field's value.
 */
package de.zenvevan.presentation.components.views.bookings.editableFields

import de.zenvevan.data.booking.Field

interface FieldValueUpdatedListener {
    fun onUpdatedFieldValue(field: Field, fieldView: FieldViewCreator.FieldView)
}
