/*
 * Describes one push notification: an id, a title, a message, an archive flag, the sent date and
 * time as separate strings, a type code and a track id. All fields are public, so callers can read
 * and write them without the accessors.
 */
package com.mirelor.hamahang.entities;

public class PushNotificationParameter {

    public long Id;
    public String Title;
    public String Message;
    /**
     * Starts false; setIsArchive and setArchive both write it, and isArchive reads it.
     */
    public boolean IsArchive = false;
    public String SentDate;
    public String SentTime;
    /**
     * A plain int code that this class does not interpret.
     */
    public int Type;
    /**
     * A primitive long, so it reads 0 when it has never been set.
     */
    public long TrackId;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public long getTrackId() {
        return TrackId;
    }

    public void setTrackId(long trackId) {
        TrackId = trackId;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isArchive() {
        return IsArchive;
    }

    public void setIsArchive(boolean isArchive) {
        IsArchive = isArchive;
    }

    public void setArchive(boolean archive) {
        IsArchive = archive;
    }

    public String getSentDate() {
        return SentDate;
    }

    public void setSentDate(String sentDate) {
        SentDate = sentDate;
    }

    public String getSentTime() {
        return SentTime;
    }

    public void setSentTime(String sentTime) {
        SentTime = sentTime;
    }


}
