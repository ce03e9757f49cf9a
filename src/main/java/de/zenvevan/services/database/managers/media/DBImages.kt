/*
 * Saves an activity's image list, or its single icon, as media rows of the given type. Both go
 * through the shared replace-then-insert step in DBMediaContents.
 */
package de.zenvevan.services.database.managers.media

import de.zenvevan.data.Activity
import de.zenvevan.services.storrage.FileManager

class DBImages : DBMediaContents() {
    fun saveImages(activity: Activity, type: FileManager.MediaContentType) = saveMediaContents(activity.images, activity, type)

    /**
     * A null icon becomes an empty list, so the call only removes the old rows of that type.
     */
    fun saveImage(activity: Activity, type: FileManager.MediaContentType) = saveMediaContents(listOfNotNull(activity.icon), activity, type)
}
