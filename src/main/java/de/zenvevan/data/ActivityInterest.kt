package de.zenvevan.data

import com.activeandroid.annotation.Column

// Links an activity row to the server id of one of its interests
class ActivityInterest(
        @Column(name = "fk_activity", onDelete = Column.ForeignKeyAction.CASCADE)
        var activity: Activity? = null,
        @Column(name = "fk_interest")
        var interestId: Long = 0
) : BaseModel()
