/*
 * Display copy of a field option: its value, label and selected flag.
 */
package de.zenvevan.presentation.components.views.bookings.fieldOptions.viewModel

class OptionItem(val value: String, val title: String?, val selected: Boolean)
