/*
 * Stored place keyed by server id with its checked flag; duplicates replace.
 */
package de.zenvevan.data

import com.activeandroid.annotation.Column

class Place(
        @Column(name = "object_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
        var objectId: Long = 0,
        @Column(name = "checked")
        var checked: Boolean = false
) : BaseModel()
