/*
 * Listener with an empty foreground callback, so subclasses override only what they need.
 */
package de.zenvevan.utils

open class BaseApplicationStateListener {
    open fun onApplicationWillEnterForeground() {}
}
