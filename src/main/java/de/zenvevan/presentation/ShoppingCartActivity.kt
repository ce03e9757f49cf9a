/*
 * Hosts the shopping cart flow for one catalogue and one availability, both passed in the intent
 * built by newIntent. It starts on ShoppingCartCatalogFragment and holds the state its fragments
 * fill in, the chosen line items and the booking field views, which it turns into the post objects
 * and field parameters an order needs.
 */
package de.zenvevan.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import de.zenvevan.R
import de.zenvevan.data.PostObject
import de.zenvevan.data.shoppingCart.LineItem
import de.zenvevan.presentation.components.views.bookings.editableFields.FieldViewCreator
import de.zenvevan.presentation.fragments.ShoppingCartCatalogFragment

class ShoppingCartActivity : BaseActivity() {

    /**
     * Read from the intent on each access; a missing extra gives 0.
     */
    val catalogId get() = intent.getLongExtra(EXTRA_CATALOG_ID, 0)
    val availabilityId get() = intent.getLongExtra(EXTRA_AVAILABILITY_ID, 0)
    var lineItemsList = ArrayList<LineItem>()
    var fieldViews = HashMap<String, FieldViewCreator.FieldView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_cart_activity)
        // After recreation the fragment manager restores the catalogue fragment, so adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.shopping_cart_container, ShoppingCartCatalogFragment()).commit()
        }
    }

    /**
     * Keeps product id, quantity and comment for each item; title and price are not posted.
     */
    fun createLineItemsObjects() = lineItemsList.mapTo(ArrayList()) { PostObject(it.productId, it.quantity, it.comment) }

    fun createFieldsParams(valueMap: HashMap<String, String>, arrayMap: HashMap<String, ArrayList<String>>) {
        for ((key, fieldView) in fieldViews) {
            val fieldValue = fieldView.typedValue
            val multipleFieldValue = fieldView.multipleTypedValues
            // A field with both kinds of value fills both maps, and empty values are left out;
            // e.g. key "5" typed as "abc" gives valueMap["availability[fields][5]"] = "abc".
            if (multipleFieldValue.isNotEmpty()) {
                arrayMap["availability[fields][$key][]"] = multipleFieldValue
            }
            if (fieldValue.isNotEmpty()) {
                valueMap["availability[fields][$key]"] = fieldValue
            }
        }
    }

    companion object {
        private const val EXTRA_CATALOG_ID = "catalog.id.extra"
        private const val EXTRA_AVAILABILITY_ID = "availability.id.extra"

        fun newIntent(context: Context, catalogId: Long, availabilityId: Long): Intent =
            Intent(context, ShoppingCartActivity::class.java)
                .putExtra(EXTRA_CATALOG_ID, catalogId)
                .putExtra(EXTRA_AVAILABILITY_ID, availabilityId)
    }
}
