/*
 * Read-only server booking that wraps one bookable item of type T with its state and start; Gson
 * fills the private fields, and start may be null.
 */
package de.zenvevan.data.booking;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Booking<T extends BookableContent> implements DailyListObject<T>, Serializable {

    @SerializedName("id")
    private long objectId;
    private T bookable;
    private String state;
    private Long start;

    public long getObjectId() {
        return objectId;
    }

    public T getBookable() {
        return bookable;
    }

    public String getState() {
        return state;
    }

    public Long getStart() {
        return start;
    }
}
