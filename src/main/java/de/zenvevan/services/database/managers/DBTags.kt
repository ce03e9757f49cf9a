package de.zenvevan.services.database.managers

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import de.zenvevan.data.Tag

class DBTags : DBBaseManager() {
    // A tag already stored in the group is updated in place, so rows referring to it stay valid
    fun saveOrUpdate(tags: ArrayList<Tag>?, group: String): ArrayList<Tag>? = tags?.mapTo(ArrayList()) { tag ->
        val stored = Select().from(Tag::class.java).where("object_id = ? AND tag_group = ?", tag.objectId, group).executeSingle<Tag>() ?: tag
        stored.name = tag.name
        stored.hideOnApp = tag.hideOnApp
        stored.group = group
        stored.save()
        stored
    }

    fun delete(group: String) {
        Delete().from(Tag::class.java).where("tag_group = ?", group).execute<Tag>()
    }
}
