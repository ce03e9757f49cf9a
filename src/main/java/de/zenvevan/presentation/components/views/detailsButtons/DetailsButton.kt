package de.zenvevan.presentation.components.views.detailsButtons

abstract class DetailsButton<T>(val targetObject: T, var title: String?, val icon: Int) {

    /** The button shows its drawable icon, not the server's icon URL. */
    fun setImageUrl(url: String?) {}

    abstract fun isValid(): Boolean

    abstract fun performClickAction(view: DetailButtonView)
}
