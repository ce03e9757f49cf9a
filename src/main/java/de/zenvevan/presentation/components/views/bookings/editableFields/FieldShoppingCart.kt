/*
 * Form field for a shopping cart. It shows the field title, an add button and one row per line
 * item, and forwards add and delete taps to the presenter of the ShoppingCartCatalogFragment
 * inside the hosting ShoppingCartActivity.
 */
package de.zenvevan.presentation.components.views.bookings.editableFields

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import de.zenvevan.R
import de.zenvevan.data.booking.Field
import de.zenvevan.data.shoppingCart.LineItem
import de.zenvevan.presentation.ShoppingCartActivity
import de.zenvevan.presentation.fragments.ShoppingCartCatalogFragment

class FieldShoppingCart(private val context: Context, field: Field) : FieldViewCreator.FieldView() {

    override val view: View = LayoutInflater.from(context).inflate(R.layout.field_shopping_cart, null)
    private val lineItemsLayout: LinearLayout = view.findViewById(R.id.shopping_cart_line_items)

    /**
     * Looked up on every tap rather than stored; if the context is not a ShoppingCartActivity, or
     * the container holds another fragment, the cast throws.
     */
    private val presenter
        get() = ((context as ShoppingCartActivity).supportFragmentManager
            .findFragmentById(R.id.shopping_cart_container) as ShoppingCartCatalogFragment).presenter

    init {
        view.findViewById<TextView>(R.id.shopping_cart_field_title).text = field.title
        view.findViewById<Button>(R.id.shopping_cart_add_button).setOnClickListener { presenter.shoppingCartButtonPressed() }
    }

    fun setOrderProducts(lineItems: ArrayList<LineItem>) {
        // Clearing first makes each call replace the rows instead of appending to them.
        lineItemsLayout.removeAllViews()
        lineItems.forEachIndexed { position, item ->
            val row = LayoutInflater.from(context).inflate(R.layout.field_shopping_cart_line_item, lineItemsLayout, false)
            // Quantity, title and price fill the format string in that order.
            row.findViewById<TextView>(R.id.line_item_text_view).text =
                context.getString(R.string.shopping_cart_line_item, item.quantity, item.title, item.price)
            // The server's total line has no product and no delete.
            row.findViewById<Button>(R.id.line_item_delete_button).apply {
                visibility = if (item.productId == null) View.GONE else View.VISIBLE
                // The captured position is the index in the list last passed here, which is what
                // the presenter receives for deletion.
                setOnClickListener { presenter.deleteProduct(position) }
            }
            lineItemsLayout.addView(row)
        }
    }
}
