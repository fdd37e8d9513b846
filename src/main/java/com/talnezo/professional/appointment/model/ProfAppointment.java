/*
 * Holds one appointment as a professional sees it, built locally from a date, start time and
 * duration or from API responses, and passed between Android components as a Parcelable. The start
 * is kept as epoch seconds computed at UTC and turned back into a LocalDateTime on each read, so
 * only whole seconds survive. The factory methods parse the start and end strings and store their
 * difference in seconds as the duration. They fill client and service by matching relationship ids
 * against the included resources. writeToParcel and the Parcel constructor must handle fields in
 * the same order.
 */
package com.talnezo.professional.appointment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnezo.data.model.Service;
import com.talnezo.professional.api.model.AppointmentDetailResponse;
import com.talnezo.professional.api.model.AppointmentsResponse;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneOffset;

public class ProfAppointment implements Parcelable {

    private String id;
    private String state;
    private boolean paid;
    /**
     * Holds seconds since the epoch, as toEpochSecond returns them.
     */
    private long startMillis;
    /**
     * Stored exactly as passed in. The factory methods pass whole seconds from
     * Duration.getSeconds.
     */
    private long durationMillis;
    private Client clientship;
    private Service service;
    private String notes;
    private boolean blocked;
    private String clientName;
    private String serviceName;

    public ProfAppointment() {
    }

    /**
     * Builds an appointment that has no server data yet. Id, state and both names are empty
     * strings, paid and blocked are false, and the date and start time are joined with atTime.
     */
    public ProfAppointment(LocalDate data, LocalTime start, long duration, Client clientship,
            Service service, String notes) {
        this("", "", false, data.atTime(start), duration, clientship, service, notes,
                false, "", "");
    }

    public ProfAppointment(String id, String state, boolean paid, LocalDateTime dateTime,
            long duration, Client clientship, Service service, String notes,
            boolean blocked, String clientName, String serviceName) {
        this.id = id;
        this.state = state;
        this.paid = paid;
        // getDateTime, getStartTime, setDateTime and update all use this same ZoneOffset.UTC argument. If
        // one of them changes alone, a round trip shifts the stored start.
        this.startMillis = dateTime.toEpochSecond(ZoneOffset.UTC);
        this.durationMillis = duration;
        this.clientship = clientship;
        this.service = service;
        this.notes = notes;
        this.blocked = blocked;
        this.clientName = clientName;
        this.serviceName = serviceName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A boolean is one byte, and any
     * nonzero value means true.
     */
    protected ProfAppointment(Parcel in) {
        this.id = in.readString();
        this.state = in.readString();
        this.paid = in.readByte() != 0;
        this.startMillis = in.readLong();
        this.durationMillis = in.readLong();
        // Client and Service are read with their own class loaders so their Parcelable creators
        // can be found.
        this.clientship = in.readParcelable(Client.class.getClassLoader());
        this.service = in.readParcelable(Service.class.getClassLoader());
        this.notes = in.readString();
        this.blocked = in.readByte() != 0;
        this.clientName = in.readString();
        this.serviceName = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public LocalDateTime getDateTime() {
        // Nanoseconds are set to zero, so a value set with sub-second precision comes back cut to
        // the whole second.
        return LocalDateTime.ofEpochSecond(startMillis, 0, ZoneOffset.UTC);
    }

    public long getDuration() {
        return durationMillis;
    }

    public Client getClientship() {
        return clientship;
    }

    public Service getService() {
        return service;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getClientName() {
        return clientName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setDateTime(LocalDateTime dateTime) {
        this.startMillis = dateTime.toEpochSecond(ZoneOffset.UTC);
    }

    /**
     * Replaces the editable fields only. Id, paid, blocked, clientName and serviceName keep their
     * values.
     */
    public void update(String state, LocalDateTime dateTime, long duration, Client clientship,
            Service service, String notes) {
        this.state = state;
        this.startMillis = dateTime.toEpochSecond(ZoneOffset.UTC);
        this.durationMillis = duration;
        this.clientship = clientship;
        this.service = service;
        this.notes = notes;
    }

    public static ProfAppointment fromResponseBasic(
            AppointmentsResponse.AppointmentResource appointmentR) {
        AppointmentsResponse.AppointmentAttributes appointmentA = appointmentR.attributes;
        // LocalDateTime.parse expects an ISO local date-time with no offset or zone, and other
        // text throws DateTimeParseException.
        LocalDateTime appointmentDT = LocalDateTime.parse(appointmentA.startAt);
        LocalDateTime endAppointDT = LocalDateTime.parse(appointmentA.endsAt);
        // A start at 10:00 and an end at 10:45 on the same day gives 2700 seconds. An end before
        // the start gives a negative duration.
        org.threeten.bp.Duration duration = org.threeten.bp.Duration.between(appointmentDT, endAppointDT);

        // Client and service stay null here, since this variant reads no included resources.
        return new ProfAppointment(appointmentR.id, appointmentA.state, appointmentA.paid,
                appointmentDT, duration.getSeconds(), null, null, appointmentA.notesManager,
                appointmentA.blocked, appointmentA.clientName, appointmentA.serviceName);
    }

    public static ProfAppointment fromResponse(
            AppointmentDetailResponse.AppointmentDetailResource appointmentR,
            List<AppointmentDetailResponse.IncludedAppointment> listIncluded) {
        AppointmentDetailResponse.AppointmentDetailAttributes appointmentA = appointmentR.attributes;
        // A relationship with null data leaves its id null, and equals(null) is false, so no
        // included entry matches and that field stays null. relationships.service and
        // relationships.clientship themselves must be non-null.
        String serviceId = appointmentR.relationships.service.data != null ? appointmentR.relationships.service.data.id :null;
        String clientshipId = appointmentR.relationships.clientship.data != null ? appointmentR.relationships.clientship.data.id :null;
        Client clientship = null;
        Service service = null;
        LocalDateTime appointmentDT = LocalDateTime.parse(appointmentA.startAt);
        LocalDateTime endAppointDT = LocalDateTime.parse(appointmentA.endsAt);
        org.threeten.bp.Duration duration = org.threeten.bp.Duration.between(appointmentDT, endAppointDT);

        // Each entry's type and id must be non-null. Each entry is checked against both ids
        // independently, and if several entries match, the last one wins.
        if (listIncluded != null) {
            for (AppointmentDetailResponse.IncludedAppointment includedAppointment :
                    listIncluded) {
                AppointmentDetailResponse.ServiceDetailResourceData includedA = includedAppointment.attributes;
                if (includedAppointment.type.equals("services") && includedAppointment.id
                        .equals(serviceId)) {
                    service = Service.fromApi(includedAppointment.id, includedA.getServiceAttr());
                }

                if (includedAppointment.type.equals("clientships") && includedAppointment.id
                        .equals(clientshipId)) {
                    clientship = Client.fromApi(includedAppointment.id, includedA);
                }
            }
        }

        return new ProfAppointment(appointmentR.id, appointmentA.state, appointmentA.paid,
                appointmentDT, duration.getSeconds(), clientship, service, appointmentA.notesManager,
                appointmentA.blocked, appointmentA.clientName, appointmentA.serviceName);
    }

    /**
     * Same matching as the detail overload, applied to one item of a list response and the
     * included list it shares with the other items.
     */
    public static ProfAppointment fromResponse(
            AppointmentsResponse.AppointmentResource appointmentR,
            List<AppointmentsResponse.IncludedResource> listIncluded) {
        AppointmentsResponse.AppointmentAttributes appointmentA = appointmentR.attributes;
        String serviceId = appointmentR.relationships.service.data != null ? appointmentR.relationships.service.data.id :null;
        String clientshipId = appointmentR.relationships.clientship.data != null ? appointmentR.relationships.clientship.data.id :null;
        Client clientship = null;
        Service service = null;
        LocalDateTime appointmentDT = LocalDateTime.parse(appointmentA.startAt);
        LocalDateTime endAppointDT = LocalDateTime.parse(appointmentA.endsAt);
        org.threeten.bp.Duration duration = org.threeten.bp.Duration.between(appointmentDT, endAppointDT);

        if (listIncluded != null) {
            for (AppointmentsResponse.IncludedResource includedAppointment :
                    listIncluded) {
                AppointmentsResponse.ServiceResource includedA = includedAppointment.attributes;
                if (includedAppointment.type.equals("services") && includedAppointment.id
                        .equals(serviceId)) {
                    service = Service.fromApi(includedAppointment.id, includedA.getServiceAttr());
                }

                if (includedAppointment.type.equals("clientships") && includedAppointment.id
                        .equals(clientshipId)) {
                    clientship = Client.fromApi(includedAppointment.id, includedA);
                }
            }
        }

        return new ProfAppointment(appointmentR.id, appointmentA.state, appointmentA.paid,
                appointmentDT, duration.getSeconds(), clientship, service, appointmentA.notesManager,
                appointmentA.blocked, appointmentA.clientName, appointmentA.serviceName);
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ProfAppointment> CREATOR = new Parcelable.Creator<ProfAppointment>() {
        @Override
        public ProfAppointment createFromParcel(Parcel source) {
            return new ProfAppointment(source);
        }

        @Override
        public ProfAppointment[] newArray(int size) {
            return new ProfAppointment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, so a new field has to go in at the
        // same position in both.
        dest.writeString(this.id);
        dest.writeString(this.state);
        dest.writeByte(this.paid ? (byte) 1 :0);
        dest.writeLong(this.startMillis);
        dest.writeLong(this.durationMillis);
        dest.writeParcelable(this.clientship, flags);
        dest.writeParcelable(this.service, flags);
        dest.writeString(this.notes);
        dest.writeByte(this.blocked ? (byte) 1 : 0);
        dest.writeString(this.clientName);
        dest.writeString(this.serviceName);
    }

    @Override
    public String toString() {
        // Shows only the id and the start converted back through getDateTime.
        return "ProfAppointment{" + "id='" + id + '\'' + ", dateTime=" + getDateTime() + '}';
    }

    public LocalTime getStartTime() {
        // Uses the same UTC conversion as getDateTime and keeps only the time of day.
        return LocalDateTime.ofEpochSecond(startMillis, 0, ZoneOffset.UTC).toLocalTime();
    }
}
