/*
 * The shopping cart's order form. The presenter, made in onViewCreated, drives it through the view
 * methods: fields, order button text and state, screen name, privacy link and dialogs.
 * navigateToTaxonomies loads the catalog's products and lists them in a dialog with a comment
 * field, and a pick adds a line item to the host activity. Closing that dialog or a failed load
 * calls presenter.onViewCreated again to rebuild the form. The confirm and quit dialogs finish the
 * activity.
 */
package de.zenvevan.presentation.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import de.zenvevan.R
import de.zenvevan.data.booking.Field
import de.zenvevan.data.shoppingCart.LineItem
import de.zenvevan.data.shoppingCart.Product
import de.zenvevan.managers.ShoppingCartManager
import de.zenvevan.presentation.ShoppingCartActivity
import de.zenvevan.presentation.components.views.PrivacyInfoLinkView
import de.zenvevan.presentation.components.views.PrivacyInfoLinkViewModel
import de.zenvevan.presentation.components.views.bookings.editableFields.FieldViewCreator
import de.zenvevan.presenters.BasePresenter
import de.zenvevan.presenters.ShoppingCartCatalogPresenter
import de.zenvevan.services.callbacks.ResponseCallback
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.response.ShoppingCartProductsRestResponse
import de.zenvevan.utils.PrivacyStatementUtils
import de.zenvevan.utils.Utils

class ShoppingCartCatalogFragment : BaseFragment(), BasePresenter.BaseView {

    /**
     * Set in onViewCreated; any use before that, such as a menu click, throws.
     */
    lateinit var presenter: ShoppingCartCatalogPresenter
    /**
     * Hint for the product dialog's comment field; empty until the presenter sets it.
     */
    private var commentHint = ""
    private lateinit var fieldsLayout: LinearLayout
    private lateinit var orderButton: Button

    /**
     * The host must be a ShoppingCartActivity; the cast fails when the fragment is detached and no
     * activity is returned.
     */
    private val cartActivity get() = lifecycleActivity as ShoppingCartActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createFragmentView(R.layout.shopping_cart_catalog_fragment, inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fieldsLayout = view.findViewById(R.id.shopping_cart_fields_layout)
        orderButton = view.findViewById(R.id.shopping_cart_order_button)
        // Made here: the presenter resolves the activity when it is constructed.
        presenter = ShoppingCartCatalogPresenter(this)
        orderButton.setOnClickListener { presenter.orderButtonPressed() }
        // The close item's listener calls the presenter, which exists by the time the menu is
        // created.
        setHasOptionsMenu(true)
        // The presenter fills the form. The same call rebuilds it after the product dialog or a
        // failed load.
        presenter.onViewCreated()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item always shows in the action bar; the listener returns true to mark the click as
        // handled.
        menu.add(R.string.shopping_cart_close)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener {
                presenter.closeButtonClicked()
                true
            }
    }

    fun showLoadingDialog() = Utils.showLoadingDialog(requireContext())

    override fun hideLoadingDialog() = Utils.hideLoadingDialog()

    override fun showError(message: String?) {
        // Any loading dialog is closed before the error alert opens.
        hideLoadingDialog()
        Utils.showOkAlertDialog(requireContext(), getString(R.string.error), message, null)
    }

    fun setupPrivacyView() {
        val link = PrivacyStatementUtils.createPrivacyFormattedLink(PrivacyStatementUtils.PrivacyAnchor.BOOKING)
        requireView().findViewById<PrivacyInfoLinkView>(R.id.shopping_cart_privacy_view)
            .update(PrivacyInfoLinkViewModel(R.string.privacy_booking_hint, R.string.privacy_statement_link, link))
    }

    fun clearFields() = fieldsLayout.removeAllViews()

    fun addFieldView(fieldView: FieldViewCreator.FieldView) = fieldsLayout.addView(fieldView.view)

    fun addField(field: Field) {
        val fieldView = FieldViewCreator.with(requireContext(), field, null)
        addFieldView(fieldView)
        // The presenter receives the field and its view only after the view is in the layout.
        presenter.fieldAddedToLayout(field, fieldView)
    }

    /**
     * Uses the configurator that BaseFragment took from the host activity on attach.
     */
    fun setScreenName(name: String) = mActionBarConfigurator.setActionBarTitle(name)

    fun setCommentHint(hint: String) {
        commentHint = hint
    }

    fun setOrderButtonText(text: String) {
        orderButton.text = text
    }

    fun setOrderButtonDisabled() {
        orderButton.isEnabled = false
    }

    fun setOrderButtonEnabled() {
        orderButton.isEnabled = true
    }

    /** Lists the products; a chosen one joins the cart. */
    fun navigateToTaxonomies() {
        showLoadingDialog()
        // The catalog id comes from the host activity.
        ShoppingCartManager().getShoppingCartProducts(cartActivity.catalogId, object : RestCallback<ShoppingCartProductsRestResponse> {
            override fun onSuccess(response: ShoppingCartProductsRestResponse) {
                hideLoadingDialog()
                showProducts(response.products)
            }

            // Error answers take the failure path with the response's message.
            override fun onError(response: ShoppingCartProductsRestResponse, customErrorType: ResponseCallback.CustomErrorType) =
                onFailure(response.message)

            // The form was cleared for the list: it is loaded again.
            override fun onFailure(messageError: String?) {
                showError(messageError)
                presenter.onViewCreated()
            }
        })
    }

    private fun showProducts(products: ArrayList<Product>) {
        // The typed comment is stored on whichever product gets picked.
        val comment = EditText(requireContext()).apply { hint = commentHint }
        AlertDialog.Builder(requireContext())
            .setView(comment)
            .setItems(products.map { it.title }.toTypedArray()) { _, which ->
                val product = products[which]
                // Example: picking the second entry adds a LineItem with that product's id, title
                // and price, quantity 1 and the comment text.
                cartActivity.lineItemsList.add(LineItem(product.productId, product.title, 1, product.price, comment.text.toString()))
            }
            .setOnDismissListener { presenter.onViewCreated() }
            .show()
    }

    fun navigateToConfirmOrder(message: String) =
        Utils.showOkAlertDialog(requireContext(), null, message) { _, _ -> requireActivity().finish() }

    fun showQuitDialog() {
        // Yes finishes the activity; No only closes the dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.shopping_cart_quit_message)
            .setPositiveButton(android.R.string.yes) { _, _ -> requireActivity().finish() }
            .setNegativeButton(android.R.string.no, null)
            .show()
    }
}
