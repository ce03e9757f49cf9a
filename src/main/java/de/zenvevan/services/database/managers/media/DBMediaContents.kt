/*
 * Stores media items as rows keyed by the owning activity's id and the media type's name. Loading
 * reads one owner's items of a type. Deleting clears a type for all owners. Saving replaces one
 * owner's items of a type.
 */
package de.zenvevan.services.database.managers.media

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import de.zenvevan.data.Activity
import de.zenvevan.data.MediaContent
import de.zenvevan.services.database.managers.DBBaseManager
import de.zenvevan.services.storrage.FileManager

open class DBMediaContents : DBBaseManager() {
    fun loadMediaContents(activity: Activity, type: FileManager.MediaContentType): ArrayList<MediaContent> =
            ArrayList(Select().from(MediaContent::class.java).where("owner_id = ? AND content_type = ?", activity.objectId, type.name).execute<MediaContent>())

    fun deleteMediaContents(type: FileManager.MediaContentType) {
        Delete().from(MediaContent::class.java).where("content_type = ?", type.name).execute<MediaContent>()
    }

    protected fun saveMediaContents(contents: List<MediaContent>?, activity: Activity, type: FileManager.MediaContentType) {
        // Old rows are deleted first, so a save leaves no stale items beside the new ones; a null
        // list only deletes.
        Delete().from(MediaContent::class.java).where("owner_id = ? AND content_type = ?", activity.objectId, type.name).execute<MediaContent>()
        contents?.forEach {
            // Each item is tagged with its owner and type before saving, so loadMediaContents can
            // find it.
            it.ownerId = activity.objectId
            it.contentType = type.name
            it.save()
        }
    }
}
