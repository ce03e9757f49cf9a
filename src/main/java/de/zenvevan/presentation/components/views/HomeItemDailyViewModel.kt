package de.zenvevan.presentation.components.views

import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.DailyListObject

/** One line of the daily list: an activity or a booking. */
class HomeItemDailyViewModel(val viewModelObject: DailyListObject<BookableContent>, val title: String?, val time: String?)
