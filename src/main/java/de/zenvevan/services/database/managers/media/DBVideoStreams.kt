/*
 * Saves an activity's videos as media rows of the given type, replacing that owner's earlier rows
 * of the same type.
 */
package de.zenvevan.services.database.managers.media

import de.zenvevan.data.Activity
import de.zenvevan.services.storrage.FileManager

class DBVideoStreams : DBMediaContents() {
    fun saveVideos(activity: Activity, type: FileManager.MediaContentType) = saveMediaContents(activity.videos, activity, type)
}
