/*
 * Builds a view for one booking form field, chosen by the field's type string. Each view exposes
 * its current value through typedValue or multipleTypedValues; the text and option views report
 * changes to a FieldValueUpdatedListener, while update and updateOnlyOptions push new field state
 * back in.
 */
package de.zenvevan.presentation.components.views.bookings.editableFields

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import de.zenvevan.data.booking.Field
import de.zenvevan.presentation.components.views.bookings.fieldOptions.FieldOptionsGroupView
import de.zenvevan.presentation.components.views.bookings.fieldOptions.viewModel.OptionItem
import de.zenvevan.presentation.components.views.bookings.fieldOptions.viewModel.OptionItemsGroup
import de.zenvevan.services.database.managers.DBFieldDefaultValue

object FieldViewCreator {

    /**
     * The cart view gets no listener; it talks to its presenter instead.
     */
    fun with(context: Context, field: Field, listener: FieldValueUpdatedListener?): FieldView =
        when (field.type) {
            "select", "multiselect" -> FieldOptions(context, field, listener)
            "shopping_cart" -> FieldShoppingCart(context, field)
            else -> FieldText(context, field, listener)
        }

    abstract class FieldView {
        abstract val view: View

        open val typedValue: String
            get() = ""

        open val multipleTypedValues: ArrayList<String>
            get() = ArrayList()

        open fun update(field: Field) {}

        /** Takes the field's new options and keeps the current selection. */
        open fun updateOnlyOptions(field: Field) {}
    }

    private abstract class FieldLayoutView<V : View>(context: Context, protected val input: V) : FieldView() {
        protected val titleView = TextView(context)
        private val errorsView = TextView(context).apply { setTextColor(Color.RED) }
        override val view: View = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(input)
            addView(errorsView)
        }

        /**
         * Errors are joined one per line, and the error text is hidden when the list is null or
         * empty.
         */
        protected fun showErrors(field: Field) {
            val errors = field.errors.orEmpty()
            errorsView.text = TextUtils.join("\n", errors)
            errorsView.visibility = if (errors.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /** "string" and "integer" fields; an empty one is filled with the value stored from the last form. */
    private class FieldText(context: Context, field: Field, listener: FieldValueUpdatedListener?) :
        FieldLayoutView<EditText>(context, EditText(context)) {
        /**
         * Replaced on every update, so the focus check compares against the latest field value.
         */
        private var mField = field

        override val typedValue: String
            get() = input.text.toString()

        init {
            // This writes the stored default into the Field object itself, which the caller also
            // holds.
            if (field.value.isNullOrEmpty()) {
                field.value = DBFieldDefaultValue.getFieldDefaultValue(field.fieldId)
            }
            // Only integer fields get the numeric keyboard; all others keep the default text
            // input.
            if (field.type == "integer") {
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }
            // Reports when focus leaves and the text differs, treating a null value as empty; e.g.
            // value null with empty text reports nothing.
            input.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && typedValue != (mField.value ?: "")) {
                    listener?.onUpdatedFieldValue(mField, this)
                }
            }
            // Runs last so the input shows the default value if one was loaded above.
            update(field)
        }

        override fun update(field: Field) {
            mField = field
            titleView.text = field.title
            input.setText(field.value)
            showErrors(field)
        }
    }

    /** "select" (one value) and "multiselect" (values); a tap toggles the option. */
    private class FieldOptions(context: Context, field: Field, private val listener: FieldValueUpdatedListener?) :
        FieldLayoutView<FieldOptionsGroupView>(context, FieldOptionsGroupView(context)), FieldOptionsGroupView.OnFieldOptionSelectedListener {
        private var mField = field

        private val selectedValues: ArrayList<String>
            get() = ArrayList(mField.options.orEmpty().filter { it.selected }.map { it.value })

        /**
         * A select returns its first selected value or an empty string; a multiselect always
         * returns empty here and uses the list below.
         */
        override val typedValue: String
            get() = if (mField.type == "select") selectedValues.firstOrNull() ?: "" else ""

        override val multipleTypedValues: ArrayList<String>
            get() = if (mField.type == "multiselect") selectedValues else ArrayList()

        init {
            // The option group receives mField.title through OptionItemsGroup, so the separate
            // title stays hidden.
            titleView.visibility = View.GONE
            update(field)
        }

        override fun update(field: Field) {
            mField = field
            showOptions()
            showErrors(field)
        }

        override fun updateOnlyOptions(field: Field) {
            // Read before mField.options is replaced, since selectedValues derives from them; e.g.
            // with B selected and new options A, B, C, only the new B ends up selected.
            val selected = selectedValues
            field.options?.forEach { it.selected = it.value in selected }
            mField.options = field.options
            showOptions()
        }

        override fun onSelectedFieldOption(option: OptionItem?) {
            // Matches by value; a null option or an unknown value ends the call with no change.
            val tapped = mField.options?.firstOrNull { it.value == option?.value } ?: return
            if (mField.type == "select") {
                // For a select every other option is cleared first, so a second tap on the
                // selected one leaves none; e.g. A selected, tap B gives B, tap B again gives
                // none.
                mField.options?.forEach { if (it !== tapped) it.selected = false }
            }
            tapped.selected = !tapped.selected
            showOptions()
            listener?.onUpdatedFieldValue(mField, this)
        }

        private fun showOptions() {
            val options = mField.options.orEmpty().map { OptionItem(it.value, it.title, it.selected) }
            input.update(OptionItemsGroup(mField.title, options), this)
        }
    }
}
