/*
 * Drives a shopping cart catalog screen, sharing its line items and field views with the host
 * ShoppingCartActivity, so nearly every method does nothing when that activity is absent. On view
 * creation it fetches the catalog and, if the activity already has products, posts a review order;
 * both requests may be in flight at once. Catalog responses set texts, fields and the order button
 * state. Review responses replace the activity's line items and redraw them in the cart field. An
 * order post either schedules a booking notification and navigates to confirmation, or on error
 * rebuilds the fields from the response.
 */
package de.zenvevan.presenters

import android.view.ViewGroup

import de.zenvevan.data.booking.Field
import de.zenvevan.data.shoppingCart.ShoppingCartTexts
import de.zenvevan.managers.ShoppingCartManager
import de.zenvevan.presentation.ShoppingCartActivity
import de.zenvevan.presentation.components.views.bookings.editableFields.FieldShoppingCart
import de.zenvevan.presentation.components.views.bookings.editableFields.FieldViewCreator
import de.zenvevan.presentation.fragments.ShoppingCartCatalogFragment
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.ResponseCallback
import de.zenvevan.services.webservice.response.ShoppingCartCatalogRestResponse
import de.zenvevan.services.webservice.response.ShoppingCartCreateOrderRestResponse
import de.zenvevan.utils.localNotifications.custom.BookingsLocalNotificationsManager

class ShoppingCartCatalogPresenter(private var view: ShoppingCartCatalogFragment?) : BasePresenter() {

    /**
     * Resolved once at construction: it is null when the view is null or is hosted by another
     * activity type, and it is not refreshed later.
     */
    val activity: ShoppingCartActivity? = view?.lifecycleActivity as? ShoppingCartActivity
    private val shoppingCartManager = ShoppingCartManager()

    /**
     * Label from the latest review response; used while the cart has line items.
     */
    private var orderButtonLabel = ""
    /**
     * Label from the catalog texts; used while the cart is empty.
     */
    private var bookingButtonLabel = ""
    /**
     * Server flag from the catalog response; it disables the button only while the cart is empty,
     * as checked in setOrderButtonState.
     */
    private var orderButtonDisabled = false

    fun onViewCreated() {
        view?.showLoadingDialog()
        view?.setupPrivacyView()

        shoppingCartManager.clearCache()
        val safeActivity = activity
        if (safeActivity != null) {
            val catalogId = safeActivity.catalogId
            val availabilityId = safeActivity.availabilityId

            shoppingCartManager.getShoppingCartCatalog(availabilityId, catalogId, ShoppingCartCatalogResponseHandler(
                CallbackType.SHOPPING_CART_GET_CATALOG))

            // The review is posted only when products exist, so a first visit with an empty cart
            // issues just the catalog request.
            val products = safeActivity.createLineItemsObjects()
            if (products.isNotEmpty()) {
                shoppingCartManager.postShoppingCartReviewOrder(catalogId, products,
                    ShoppingCartOrderResponseHandler(CallbackType.SHOPPING_CART_POST_REVIEW))
            }
        }
    }

    /**
     * One handler type serves both review and order posts; callbackType picks the branch, and a
     * non-success status only shows the server message. Every path reports the response as
     * handled.
     */
    private inner class ShoppingCartOrderResponseHandler(callbackType: CallbackType) : BaseResponseHandler<ShoppingCartCreateOrderRestResponse>(callbackType, view) {

        override fun handleSuccess(response: ShoppingCartCreateOrderRestResponse): Boolean {
            if (response.status == "success") {
                if (callbackType == CallbackType.SHOPPING_CART_POST_REVIEW) {
                    handleReviewSuccessWSResponse(response)
                    return true
                } else if (callbackType == CallbackType.SHOPPING_CART_POST_ORDER) {
                    handleOrderSuccessWSResponse(response)
                    return true
                }
            } else {
                view?.showError(response.message)
            }
            return true
        }

        /**
         * Order failures rebuild the form from the fields in the error response; review failures
         * fall back to the base handling.
         */
        override fun onError(response: ShoppingCartCreateOrderRestResponse, customErrorType: ResponseCallback.CustomErrorType) {
            if (callbackType == CallbackType.SHOPPING_CART_POST_ORDER) {
                handleOrderErrorWSResponse(response)
            } else {
                super.onError(response, customErrorType)
            }
        }
    }

    private inner class ShoppingCartCatalogResponseHandler(callbackType: CallbackType) : BaseResponseHandler<ShoppingCartCatalogRestResponse>(callbackType, view) {
        override fun handleSuccess(response: ShoppingCartCatalogRestResponse): Boolean {
            if (response.status == "success") {
                handleCatalogSuccessWSResponse(response)
            } else {
                view?.showError(response.message)
            }
            return true
        }
    }

    fun closeButtonClicked() {
        view?.showQuitDialog()
    }

    /**
     * Reuses field views cached in the activity by fieldId and detaches each from its old parent
     * first, since Android refuses to add a view that still has a parent. Unknown fields are
     * created anew through addField.
     */
    private fun setFields(fields: ArrayList<Field>) {
        view?.clearFields()
        val safeActivity = activity
        if (safeActivity != null) {
            for (field in fields) {
                // This local view shadows the presenter's view, hence the qualified this@
                // references below.
                val view = safeActivity.fieldViews[field.fieldId]
                if (view != null) {
                    (view.view.parent as? ViewGroup)?.removeView(view.view)
                    this@ShoppingCartCatalogPresenter.view?.addFieldView(view)
                } else {
                    this@ShoppingCartCatalogPresenter.view?.addField(field)
                }
            }
            view?.hideLoadingDialog()
        }
    }

    private fun setTextsOnScreen(texts: ShoppingCartTexts?) {
        if (texts != null) {
            view?.setScreenName(texts.title ?: "")
            view?.setCommentHint(texts.lineItemCommentHint ?: "")
            bookingButtonLabel = texts.orderButtonLabel ?: ""
            setOrderButtonText()
        }
    }

    /**
     * For example, with lineItemsList empty the catalog's booking label is shown; once a review
     * fills the list, the review's order label is shown.
     */
    private fun setOrderButtonText() {
        if (activity?.lineItemsList.isNullOrEmpty()) {
            view?.setOrderButtonText(bookingButtonLabel)
        } else {
            view?.setOrderButtonText(orderButtonLabel)
        }
    }

    /**
     * With buttonDisabled true and two items in the cart the button stays enabled; it is disabled
     * only when the cart is also empty.
     */
    private fun setOrderButtonState() {
        if (orderButtonDisabled && activity?.lineItemsList.isNullOrEmpty()) {
            view?.setOrderButtonDisabled()
        } else {
            view?.setOrderButtonEnabled()
        }
    }

    /**
     * Registers a laid-out field so later setFields calls can reuse it and displayProducts can
     * find the cart field.
     */
    fun fieldAddedToLayout(field: Field, fieldView: FieldViewCreator.FieldView) {
        activity?.fieldViews?.set(field.fieldId, fieldView)
    }

    private fun resetActivityFields() {
        activity?.fieldViews = HashMap()
    }

    fun shoppingCartButtonPressed() {
        view?.clearFields()
        view?.navigateToTaxonomies()
    }

    /**
     * position must index lineItemsList. Entries without a productId are not removable, and
     * tapping one only redraws the list.
     */
    fun deleteProduct(position: Int) {
        val safeActivity = activity
        if (safeActivity != null) {
            val orderProductList = safeActivity.lineItemsList
            val orderProductToBeRemoved = orderProductList[position]
            if (orderProductToBeRemoved.productId == null) {
                displayProducts()
                return
            }
            orderProductList.remove(orderProductToBeRemoved)

            //If we have no more products, reset button state.
            val remainingProduct = orderProductList.firstOrNull { it.productId != null }

            // When only entries without a productId remain, the list is emptied and the button
            // state is re-evaluated against the catalog flag.
            if (remainingProduct == null) {
                orderProductList.clear()
                setOrderButtonState()
            }
            val products = safeActivity.createLineItemsObjects()
            // A non-empty cart is re-reviewed so the server recomputes the order; otherwise the
            // button falls back to the booking label.
            if (products.isNotEmpty()) {
                view?.showLoadingDialog()
                val catalogId = safeActivity.catalogId
                shoppingCartManager.postShoppingCartReviewOrder(catalogId, products,
                    ShoppingCartOrderResponseHandler(CallbackType.SHOPPING_CART_POST_REVIEW))
            } else {
                view?.setOrderButtonText(bookingButtonLabel)
            }
            // Redraws right away from the local list; a review response redraws again with the
            // server's line items.
            displayProducts()
        }
    }

    private fun displayProducts() {
        val safeActivity = activity ?: return
        val products = safeActivity.lineItemsList
        // Takes the first FieldShoppingCart among the registered field views; if none is
        // registered, nothing is drawn.
        val shoppingCartField = safeActivity.fieldViews.entries.firstOrNull { it.value is FieldShoppingCart }?.value as? FieldShoppingCart
        shoppingCartField?.setOrderProducts(products)
    }

    fun orderButtonPressed() {
        val safeActivity = activity
        if (safeActivity != null) {
            val catalogId = safeActivity.catalogId
            val products = safeActivity.createLineItemsObjects()
            val availabilityId = safeActivity.availabilityId

            // Both maps start empty and are handed to createFieldsParams before being posted with
            // the order.
            val fieldValueMap = HashMap<String, String>()
            val fieldArrayMap = HashMap<String, ArrayList<String>>()
            safeActivity.createFieldsParams(fieldValueMap, fieldArrayMap)

            shoppingCartManager.postShoppingCartOrder(availabilityId, catalogId, fieldValueMap, fieldArrayMap, products,
                ShoppingCartOrderResponseHandler(CallbackType.SHOPPING_CART_POST_ORDER))
        }
    }

    private fun handleOrderSuccessWSResponse(response: ShoppingCartCreateOrderRestResponse) {
        view?.hideLoadingDialog()
        // The message falls back to empty text, and a notification is scheduled only when the
        // response carries a booking.
        val message = response.texts?.text ?: ""
        response.booking?.let { booking ->
            BookingsLocalNotificationsManager.scheduleNotification(booking)
        }

        view?.navigateToConfirmOrder(message)
    }

    private fun handleReviewSuccessWSResponse(response: ShoppingCartCreateOrderRestResponse) {
        orderButtonLabel = response.texts?.orderButton ?: ""
        setOrderButtonText()

        // A missing lineItems list still replaces the activity's list, with an empty one.
        val lineItems = response.order.lineItems ?: ArrayList()
        activity?.lineItemsList = lineItems
        displayProducts()
        view?.hideLoadingDialog()
    }

    private fun handleCatalogSuccessWSResponse(response: ShoppingCartCatalogRestResponse) {
        setTextsOnScreen(response.texts)
        setFields(response.fields)
        // The flag is stored before setOrderButtonState reads it.
        orderButtonDisabled = response.buttonDisabled
        setOrderButtonState()
    }

    private fun handleOrderErrorWSResponse(response: ShoppingCartCreateOrderRestResponse) {
        val fields = response.fields ?: ArrayList<Field>()
        // Clearing the cache forces setFields to build fresh views through addField instead of
        // reusing the old ones. displayProducts then reaches the cart field only after it is
        // registered again through fieldAddedToLayout.
        resetActivityFields()
        setFields(fields)
        displayProducts()
    }
}
