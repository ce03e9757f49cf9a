/*
 * Media kinds whose constant names are stored in the database, so renaming a constant leaves its
 * saved rows unmatched.
 */
package de.zenvevan.services.storrage

object FileManager {
    enum class MediaContentType { ACTIVITY_IMAGES, ACTIVITY_ICON, ACTIVITY_VIDEOS }
}
