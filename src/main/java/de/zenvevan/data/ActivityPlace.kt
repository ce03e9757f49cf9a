package de.zenvevan.data

import com.activeandroid.annotation.Column

// Links an activity row to the server id of one of its places
class ActivityPlace(
        @Column(name = "fk_activity", onDelete = Column.ForeignKeyAction.CASCADE)
        var activity: Activity? = null,
        @Column(name = "fk_place")
        var placeId: Long = 0
) : BaseModel()
