package de.zenvevan

import android.app.ProgressDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.presentation.ShoppingCartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ShoppingCartTest {

    @Before
    fun setUp() {
        TestSupport.startServer()
        PreferencesManager.instance().userToken = "guest-token"
    }

    @After
    fun tearDown() = TestSupport.stopServer()

    // The pool bar's catalogue 7 on availability 102
    private fun openCart(): ShoppingCartActivity {
        val intent = ShoppingCartActivity.newIntent(RuntimeEnvironment.getApplication(), 7, 102)
        val cart = Robolectric.buildActivity(ShoppingCartActivity::class.java, intent).setup().get()
        TestSupport.idleUntil { "Room" in texts(cart) }
        return cart
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(cart: ShoppingCartActivity) =
        views(cart.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun button(cart: ShoppingCartActivity, text: String) =
        views(cart.window.decorView).filterIsInstance<Button>().first { it.isShown && it.text == text }

    private fun orderButton(cart: ShoppingCartActivity) = cart.findViewById<Button>(R.id.shopping_cart_order_button)

    private fun addLemonade(cart: ShoppingCartActivity) {
        button(cart, "Add products").performClick()
        TestSupport.idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is ProgressDialog && it.isShowing } }
        val products = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Any wishes?", views(products.window!!.decorView).filterIsInstance<EditText>().single().hint)
        shadowOf(products).clickOnItem(0)
        TestSupport.idleUntil { orderButton(cart).text.startsWith("Order 1 items") }
    }

    @Test
    fun cartLoadsCatalogueReviewsAddedProductAndResetsButtonWhenDeleted() {
        val cart = openCart()
        assertEquals("Pool bar", cart.supportActionBar?.title)
        assertEquals(setOf("cart", "room"), cart.fieldViews.keys)
        assertEquals("Order now", orderButton(cart).text)
        assertFalse(orderButton(cart).isEnabled)

        addLemonade(cart)
        assertEquals("Order 1 items for 3.50", orderButton(cart).text)
        assertTrue(orderButton(cart).isEnabled)
        assertEquals(listOf(71L, null), cart.lineItemsList.map { it.productId })
        assertTrue(texts(cart).containsAll(listOf("1 × Lemonade (3.50)", "1 × Total (3.50)")))

        button(cart, "Delete").performClick()
        assertTrue(cart.lineItemsList.isEmpty())
        assertEquals("Order now", orderButton(cart).text)
        assertFalse(orderButton(cart).isEnabled)
        assertFalse(texts(cart).any { "Lemonade" in it })
    }

    @Test
    fun orderShowsServerFieldErrorThenConfirmation() {
        val cart = openCart()
        addLemonade(cart)

        orderButton(cart).performClick()
        TestSupport.idleUntil { "Room can't be blank" in texts(cart) }
        assertTrue("1 × Lemonade (3.50)" in texts(cart))

        views(cart.fieldViews.getValue("room").view).filterIsInstance<EditText>().single().setText("12")
        orderButton(cart).performClick()
        TestSupport.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.startsWith("Your order is on its way.") } == true }
        assertEquals("Your order is on its way. 1 x Lemonade (3.50)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.idleUntil { cart.isFinishing }
    }

    @Test
    fun unknownCatalogueShowsServerMessageAndCloseAsksBeforeQuitting() {
        val intent = ShoppingCartActivity.newIntent(RuntimeEnvironment.getApplication(), 99, 102)
        val cart = Robolectric.buildActivity(ShoppingCartActivity::class.java, intent).setup().get()
        TestSupport.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "Unknown catalog 99" }

        val menu = shadowOf(cart).optionsMenu
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        val quit = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(cart.getString(R.string.shopping_cart_quit_message), shadowOf(quit).message)
        assertFalse(cart.isFinishing)
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.idleUntil { cart.isFinishing }
    }
}
