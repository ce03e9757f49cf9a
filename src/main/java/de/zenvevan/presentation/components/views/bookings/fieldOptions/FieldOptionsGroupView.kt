package de.zenvevan.presentation.components.views.bookings.fieldOptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import de.zenvevan.R
import de.zenvevan.presentation.components.views.bookings.fieldOptions.viewModel.OptionItem
import de.zenvevan.presentation.components.views.bookings.fieldOptions.viewModel.OptionItemsGroup

/**
 * Shows a titled list of option items in a horizontal scroll view
 */
class FieldOptionsGroupView : LinearLayout, FieldOptionItemView.OnOptionSelectionListener {

	// The scroll view will be used to scroll to a selected item in order to make it visible
	private lateinit var mScrollView: HorizontalScrollView
	private lateinit var mContentLinearLayout: LinearLayout
	private lateinit var mTitleTextView: TextView

	// Keeps track of the currently selected item
	private var mSelectedSuggestionItemView: FieldOptionItemView? = null
	private var mOnFieldOptionSelectedListener: OnFieldOptionSelectedListener? = null

	constructor(context: Context) : super(context) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
		init()
	}

	private fun init() {
		// Inflates with attachToRoot true, so the layout's views become children of this view and
		// the findViewById calls below can resolve them.
		DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), R.layout.field_options_view, this, true)
		mScrollView = findViewById(R.id.suggestionsScrollView)
		mContentLinearLayout = findViewById(R.id.contentLinearLayout)
		mTitleTextView = findViewById(R.id.titleTextView)
	}

	fun update(optionItemsGroup: OptionItemsGroup, onSuggestionSelected: OnFieldOptionSelectedListener) {
		// Only the item views are dropped here. The stored selection is kept across updates.
		mContentLinearLayout.removeAllViews()

		// Add the items to the linear layout
		for (optionItem in optionItemsGroup.options) {
			mContentLinearLayout.addView(FieldOptionItemView(context, optionItem, this))
		}
		mTitleTextView.text = optionItemsGroup.title
		mOnFieldOptionSelectedListener = onSuggestionSelected
		mSelectedSuggestionItemView?.let(::scrollAtItem)
	}

	/**
	 * Clears the selection without notifying the listener, unlike a tap.
	 */
	fun resetPreviousSelectedStateOfSuggestionItemView() {
		mSelectedSuggestionItemView?.setActivatedState(false)
		mSelectedSuggestionItemView = null
	}

	private fun configureSelectedItem(suggestionItemView: FieldOptionItemView?): FieldOptionItemView? {
		// Deactivate the previously selected item
		mSelectedSuggestionItemView?.setActivatedState(false)

		// Tapping the already selected item toggles it off, so no item stays activated.
		if (mSelectedSuggestionItemView == suggestionItemView) {
			// The user deselected the current value
			mSelectedSuggestionItemView = null
		} else {
			// Make the suggestion item of the option item selected
			mSelectedSuggestionItemView = suggestionItemView
			suggestionItemView?.setActivatedState(true)
		}

		return mSelectedSuggestionItemView
	}

	private fun scrollAtItem(selectedView: FieldOptionItemView?) {
		selectedView?.also {
			// Posting defers the check until after layout, when left and width hold measured
			// values.
			mScrollView.post {
				// Only scroll if the item starts beyond the middle of the scroll view
				if (it.left > mScrollView.width / 2) {
					mScrollView.smoothScrollTo(it.left, 0)
				}
			}
		}
	}

	/**
	 * Toggles the selection of the tapped item and notifies the listener
	 */
	override fun onOptionItemSelected(fieldOptionItemView: FieldOptionItemView, optionItem: OptionItem) {
		val selectedView = configureSelectedItem(fieldOptionItemView)
		mSelectedSuggestionItemView = selectedView
		// Null tells the listener the selection was removed. Otherwise it receives the tapped
		// option.
		mOnFieldOptionSelectedListener?.onSelectedFieldOption(if (selectedView == null) null else optionItem)
	}

	/**
	 * Callback for when a suggestion item was selected
	 */
	interface OnFieldOptionSelectedListener {
		fun onSelectedFieldOption(option: OptionItem?)
	}
}
