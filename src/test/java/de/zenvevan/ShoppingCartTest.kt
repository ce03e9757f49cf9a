/*
 * Robolectric tests of the shopping cart screen against the stub server's cart endpoints. A cart
 * opened for a catalogue on availability 102 loads its fields, takes a product from the picker
 * dialog, deletes it, is refused on a blank required field, then orders and closes on the success
 * dialog's positive button. An unknown catalogue shows the server's message. Helpers find buttons
 * by their visible text and check the order button's label and enabled state.
 */
package de.zenvevan

import android.app.ProgressDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import de.zenvevan.TestSupport.idleUntil
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.presentation.ShoppingCartActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ShoppingCartTest : AppTest() {

    private lateinit var cart: ShoppingCartActivity

    private fun openCart(catalogId: Long) {
        PreferencesManager.instance().userToken = "guest-token"
        cart = start(ShoppingCartActivity.newIntent(app, catalogId, 102))
    }

    /**
     * The latest AlertDialog can be a ProgressDialog, which addLemonade waits past.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun dialogMessage() = dialog()?.let { shadowOf(it).message?.toString() }

    /**
     * Matches only buttons that are shown, so a hidden button with the same text is ignored; first
     * throws when none matches.
     */
    private fun button(text: String) =
        views(cart.window.decorView).filterIsInstance<Button>().first { it.isShown && it.text == text }

    private fun order() = cart.requireViewById<Button>(R.id.shopping_cart_order_button)

    private fun assertOrderButton(text: String, enabled: Boolean) {
        assertEquals(text, order().text)
        assertEquals(enabled, order().isEnabled)
    }

    private fun addLemonade() {
        button("Add products").performClick()
        // Waits past any progress dialog for the showing product picker, picks its first item,
        // then waits until the order button counts one item.
        idleUntil { dialog().let { it != null && it !is ProgressDialog && it.isShowing } }
        shadowOf(dialog()).clickOnItem(0)
        idleUntil { order().text.startsWith("Order 1 items") }
    }

    @Test
    fun cartLoadsCatalogueReviewsAddedProductDeletesItAndOrdersAfterFieldError() {
        // The pool bar's catalogue 7 on availability 102
        openCart(7)
        idleUntil { "Room" in texts(cart) }
        assertEquals("Pool bar", cart.supportActionBar?.title)
        assertOrderButton("Order now", false)

        addLemonade()
        assertOrderButton("Order 1 items for 3.50", true)
        assertTrue(texts(cart).containsAll(listOf("1 × Lemonade (3.50)", "1 × Total (3.50)")))

        button("Delete").performClick()
        assertOrderButton("Order now", false)
        assertFalse(texts(cart).any { "Lemonade" in it })

        addLemonade()
        order().performClick()
        // The order is refused for the blank room field, while the line item stays in the cart.
        idleUntil { "Room can't be blank" in texts(cart) }
        assertTrue("1 × Lemonade (3.50)" in texts(cart))
        // Types the room number into the single EditText inside the room field's view.
        views(cart.fieldViews.getValue("room").view).filterIsInstance<EditText>().single().setText("12")
        order().performClick()
        idleUntil { dialogMessage() == "Your order is on its way. 1 x Lemonade (3.50)" }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { cart.isFinishing }
    }

    @Test
    fun unknownCatalogueShowsServerMessage() {
        openCart(99)
        // Catalogue 99 is not in data.json, so the stub answers with this message.
        idleUntil { dialogMessage() == "Unknown catalog 99" }
    }
}
