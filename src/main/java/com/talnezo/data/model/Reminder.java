package com.talnezo.data.model;

import io.realm.RealmObject;

import com.talnezo.manager.session.AuthManager;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;

/**
 * Reminder saved in Realm for one appointment and user, storing its kind as a NotificationKind
 * ordinal and its time as epoch seconds at UTC. getType and getDateTime turn both back into rich
 * values.
 */
public class Reminder extends RealmObject {
    /**
     * Index into NotificationKind.values(); reordering that enum changes which kind stored
     * reminders map to.
     */
    int typeIndex;
    long timestamp;
    public String appointmentId;
    public String message;
    public String link;
    public String userId;

    /**
     * Default used when no arguments are given: kind APPOINTMENT_REMINDER, timestamp now read at
     * UTC, and all strings empty.
     */
    public Reminder(){
        setTimestamp(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC));
        typeIndex = NotificationKind.APPOINTMENT_REMINDER.ordinal();
        this.appointmentId = "";
        this.message = "";
        this.link = "";
        this.userId = "";
    }

    /**
     * The kind, appointment, message and timestamp end up from the arguments; the user id comes
     * from AuthManager, and a null getUser() result makes this throw NullPointerException.
     */
    public Reminder(NotificationKind kind, String appointmentId, String message, LocalDateTime dateTime){
        setTimestamp(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC));
        typeIndex = NotificationKind.APPOINTMENT_REMINDER.ordinal();
        this.appointmentId = "";
        this.message = "";
        this.link = "";
        this.userId = "";
        typeIndex = kind.ordinal();
        this.appointmentId = appointmentId;
        this.message = message;
        setTimestamp(dateTime.toEpochSecond(ZoneOffset.UTC));
        this.userId = AuthManager.getInstance().getUser().getId();
    }

    /**
     * Reads the seconds at UTC, the same offset used when storing them.
     */
    public LocalDateTime getDateTime(){
        return LocalDateTime.ofEpochSecond(timestamp, 0, ZoneOffset.UTC);
    }

    public NotificationKind getType(){
        return NotificationKind.values()[typeIndex];
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
