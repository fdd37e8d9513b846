package com.talnezo.data.model;

import io.realm.RealmObject;
import io.realm.an;
import io.realm.internal.RealmObjectProxy;

import com.talnezo.manager.session.AuthManager;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;

/**
 * Realm-stored reminder. The kind is stored as an enum ordinal, so reordering NotificationKind
 * changes the meaning of rows already saved.
 */
public class Reminder extends RealmObject implements an{
    int typeIndex;
    long timestamp;
    public String appointmentId;
    public String message;
    public String userId;

    public Reminder(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).B_();
        }
        setTimestamp(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC));
        a(NotificationKind.APPOINTMENT_REMINDER.ordinal());
        a("");
        b("");
        c("");
    }

    /**
     * Defaults are set first and then overwritten. The timestamp ends up as dateTime, not now. A
     * logged-in user is required for the user id.
     */
    public Reminder(NotificationKind kind, String appointmentId, String message, LocalDateTime dateTime){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).B_();
        }
        setTimestamp(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC));
        a(NotificationKind.APPOINTMENT_REMINDER.ordinal());
        a("");
        b("");
        c("");
        a(kind.ordinal());
        a(appointmentId);
        b(message);
        setTimestamp(dateTime.toEpochSecond(ZoneOffset.UTC));
        c(AuthManager.getInstance().getUser().getId());
    }

    public LocalDateTime getDateTime(){
        // Seconds are read back as UTC, the same offset used when storing.
        return LocalDateTime.ofEpochSecond(A_(), 0, ZoneOffset.UTC);
    }

    public NotificationKind getType(){
        // An index outside the enum's range throws ArrayIndexOutOfBoundsException.
        return NotificationKind.values()[d()];
    }

    @Override
    public long A_(){
        return timestamp;
    }

    @Override
    public void a(int typeIndex) {
        this.typeIndex = typeIndex;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    @Override
    public void a(String appointmentId) {
        this.appointmentId = appointmentId;
    }
    @Override
    public void b(String message){
        this.message = message;
    }
    @Override
    public void c(String userId) {
        this.userId = userId;
    }
    @Override
    public int d(){
        return typeIndex;
    }
    @Override
    public String e(){
        return appointmentId;
    }
    @Override
    public String f(){
        return message;
    }
    @Override
    public String g() {
        return userId;
    }
}
