package de.zenvevan.presentation.components.views.detailsButtons

/**
 * A button of a details screen acting on its target object.
 */
abstract class DetailsButton<T>(val targetObject: T, var title: String?, val icon: Int) {

    private var imageUrl: String? = null

    /** The server's icon URL; the app loads no images from URLs, so DetailButtonView shows icon. */
    fun setImageUrl(url: String?) {
        imageUrl = url
    }

    abstract fun isValid(): Boolean

    abstract fun performClickAction(view: DetailButtonView)
}
