/*
 * Title and options handed together to an option group view.
 */
package de.zenvevan.presentation.components.views.bookings.fieldOptions.viewModel

class OptionItemsGroup(val title: String?, val options: List<OptionItem>)
