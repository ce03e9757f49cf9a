/*
 * Lets a LiveData value be acted on once, even when an observer subscribes again and receives the
 * last value.
 */
package de.zenvevan.presentation.components.model.eventLiveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner

/** A LiveData value that is handled once. */
class Event<out T>(private val content: T) {
    private var handled = false

    /**
     * The first call returns the content and marks it; every later call returns null.
     */
    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}

fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) =
    observe(owner) { event -> event.getContentIfNotHandled()?.let(onEvent) }
