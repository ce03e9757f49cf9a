/*
 * One daily list entry: the source object together with the title and formatted time shown for it.
 */
package de.zenvevan.presentation.components.views

import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.DailyListObject

class HomeItemDailyViewModel(val viewModelObject: DailyListObject<BookableContent>, val title: String?, val time: String?)
