/*
 * Holds one booked appointment, built either from a JSON:API response by fromApiResponse or
 * restored from an Android Parcel. fromApiResponse scans the included resources and matches each
 * one's type and id against the appointment's relationships to find the business, the service,
 * that service's category and the professional. It then fills a placeholder when no service is
 * found, converts the start time and lease expiry, and calls the full constructor. The Parcel
 * constructor and writeToParcel share one field order, so the two must change together.
 * withPaymentStatus builds a changed copy instead of editing this one.
 */
package com.talnezo.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnezo.data.api.appointment.ServiceCategoryList;
import com.talnezo.data.api.repository.dto.JsonApiDocument;
import com.talnezo.util.DateTimeUtils;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.List;

public class Appointment implements Parcelable {

    private final String appointmentId;
    private final String uuid;
    /**
     * Start of the appointment with no zone or offset, taken from attr.startsAt in
     * fromApiResponse.
     */
    private final LocalDateTime mDateTime;
    private float mPrice;
    private final boolean mPaid;
    private final boolean mPayable;
    private final boolean mPayableService;
    private final boolean mCancellable;
    private final String mState;
    private final Business mBusiness;
    private final ServiceSummary mServiceCategory;
    private final Service mService;
    private final Professional mProfessional;
    /**
     * Event id; fromApiResponse falls back to the appointment's own id when the response has no
     * event relationship.
     */
    private final String mEventId;
    /**
     * Lease expiry as epoch seconds read at UTC; getLeaseExpirationDateTime converts it back the
     * same way, and withPaymentStatus(true) sets it to 0.
     */
    private final long mLeaseExpirationTime;
    private final boolean mFuture;

    public Appointment(String appointmentId, String uuid, LocalDateTime dateTime,
                       float price, boolean paid, boolean payable, boolean payableService,
                       boolean cancellable, String state, boolean future,
                       Business business, ServiceSummary serviceCategory,
                       Service service, Professional professional,
                       String eventId, long leaseExpirationTime) {
        this.appointmentId = appointmentId;
        this.uuid = uuid;
        mDateTime = dateTime;
        mPrice = price;
        mPaid = paid;
        mPayable = payable;
        mPayableService = payableService;
        mCancellable = cancellable;
        mState = state;
        mFuture = future;
        mBusiness = business;
        mServiceCategory = serviceCategory;
        mService = service;
        mProfessional = professional;
        mEventId = eventId;
        mLeaseExpirationTime = leaseExpirationTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each boolean is one byte
     * where any nonzero value means true, and the date-time goes through Java serialization.
     */
    protected Appointment(Parcel in) {
        appointmentId = in.readString();
        uuid = in.readString();
        mDateTime = (LocalDateTime) in.readSerializable();
        mPrice = in.readFloat();
        mPaid = in.readByte() != 0;
        mPayable = in.readByte() != 0;
        mPayableService = in.readByte() != 0;
        mCancellable = in.readByte() != 0;
        mState = in.readString();
        mFuture = in.readByte() != 0;
        mBusiness = in.readParcelable(Business.class.getClassLoader());
        mServiceCategory = in.readParcelable(ServiceSummary.class.getClassLoader());
        mService = in.readParcelable(Service.class.getClassLoader());
        mProfessional = in.readParcelable(Professional.class.getClassLoader());
        mEventId = in.readString();
        mLeaseExpirationTime = in.readLong();
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public LocalDateTime getDateTime() {
        return mDateTime;
    }

    /**
     * Formats only the time-of-day part of the start, using DateTimeUtils.timeFormat.
     */
    public String getDateText() {
        return mDateTime.toLocalTime().format(DateTimeUtils.timeFormat);
    }

    /**
     * Formats only the calendar date of the start, using DateTimeUtils.apiDateFormat.
     */
    public String getTimeText() {
        return mDateTime.toLocalDate().format(DateTimeUtils.apiDateFormat);
    }

    public float getPrice() {
        return mPrice;
    }

    public boolean isPayable() {
        return mPayable;
    }

    public boolean isCancellable() {
        return mCancellable;
    }

    public boolean isPaid() {
        return mPaid;
    }

    public String getState() {
        return mState;
    }

    public boolean isFuture() {
        return mFuture;
    }

    /**
     * Returns the business's full address; a null mBusiness, which fromApiResponse leaves when no
     * matching business is included, makes this throw NullPointerException.
     */
    public String getBusinessName() {
        return mBusiness.getFullAddress();
    }

    public Business getBusiness() {
        return mBusiness;
    }

    public ServiceSummary getServiceCategory() {
        return mServiceCategory;
    }

    public Service getService() {
        return mService;
    }

    public Professional getProfessional() {
        return mProfessional;
    }

    public String getEventId() {
        return mEventId;
    }

    /**
     * TextUtils.equals accepts a null state and returns false instead of throwing.
     */
    public boolean isCancelled() {
        return TextUtils.equals(getState(), "cancelled");
    }

    public boolean isLease() {
        return TextUtils.equals(getState(), "lease");
    }

    /**
     * Reads the stored seconds at UTC with zero nanoseconds, the same convention fromApiResponse
     * used to store them; a stored 0 gives 1970-01-01T00:00.
     */
    public LocalDateTime getLeaseExpirationDateTime() {
        return LocalDateTime.ofEpochSecond(mLeaseExpirationTime, 0, ZoneOffset.UTC);
    }

    /**
     * With paid true the copy becomes not payable, its state becomes "scheduled" and its lease
     * expiry 0; with paid false it becomes payable and keeps state and expiry. Payable is set to
     * the inverse of paid, whatever the original flag held.
     */
    public Appointment withPaymentStatus(boolean paid) {
        return new Appointment(
                appointmentId, uuid, mDateTime, mPrice, paid, !paid,
                mPayableService, mCancellable,
                paid ? "scheduled" : mState,
                mFuture, mBusiness, mServiceCategory, mService,
                mProfessional, mEventId, paid ? 0 : mLeaseExpirationTime
        );
    }

    /**
     * Builds one Appointment from a single appointment resource plus the response's shared
     * included list; isFuture comes from the caller, not from the response.
     */
    public static Appointment fromApiResponse(List<JsonApiDocument.ProviderResource> includes,
                                              JsonApiDocument.AppointmentResource data,
                                              boolean isFuture) {
        JsonApiDocument.AppointmentAttributes attr = data.attributes;
        JsonApiDocument.AppointmentRelationships relationships = data.relationships;
        Business business = null;
        Service service = null;
        Professional professional = null;
        ServiceSummary serviceCategory = null;

        // With a null includes list, business, professional and category stay null and the service
        // becomes the placeholder further down.
        if (includes != null) {

            for (JsonApiDocument.ProviderResource resource : includes) {
                JsonApiDocument.ProviderAttributes include = resource.attributes;
                // The business and employment relationships are dereferenced without null checks,
                // so every resource must carry them; only the service relationship may have null
                // data.
                if (resource.type.equals("businesses") &&
                        resource.id.equals(relationships.business.data.id)) {
                    business = Business.factory.fromApi(
                            resource.id, include);
                }
                if (resource.type.equals("services") &&
                        relationships.service.data != null &&
                        resource.id.equals(relationships.service.data.id)) {
                    service = Service.fromApi(resource.id, include.getServiceAttr());
                    // Second pass over the same list to find the category named by this service
                    // resource's own relationships; break keeps the first match.
                    for (JsonApiDocument.ProviderResource serviceResource : includes) {
                        JsonApiDocument.ProviderAttributes serviceAttr = serviceResource.attributes;
                        if (serviceResource.type.equals("service_categories") &&
                                resource.relationships != null &&
                                serviceResource.id.equals(resource.relationships.serviceCategory.data.id)) {
                            ServiceCategoryList.CategoryAttributes categoryAttr = serviceAttr.getServiceCategoryAttr();
                            // The category's slug is passed as both of the last two ServiceSummary
                            // arguments.
                            serviceCategory = new ServiceSummary(serviceResource.id, categoryAttr.name, categoryAttr.serviceCount, categoryAttr.slug, categoryAttr.slug);
                            break;
                        }
                    }
                }
                if (resource.type.equals("employments") &&
                        resource.id.equals(relationships.employment.data.id)) {
                    professional = Professional.Companion.fromIdAndAttributes(
                            resource.id, include.getProfessionalAttr());
                }
            }
        }

        // When no matching service was included, a placeholder service with empty strings and zero
        // price and duration is used and the category is replaced with an empty one, so later code
        // gets non-null objects.
        if (service == null) {
            service = new Service("", 0, 0, "", "");
            serviceCategory = new ServiceSummary("", "", 0, "", "");
        }
        // Single-argument parse uses ISO_LOCAL_DATE_TIME, so startsAt must carry no offset or
        // zone, otherwise DateTimeParseException is thrown.
        LocalDateTime dateTime = LocalDateTime.parse(attr.startsAt);

        // Without a lease expiry, the current wall-clock time read as if it were UTC is stored, so
        // the lease counts as expiring now.
        long expirationTime = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC);
        if (!TextUtils.isEmpty(attr.leaseExpirationTime)) {
            // The offset is parsed but LocalDateTime keeps only the wall-clock fields, which are
            // then read as UTC; for example 10:00+02:00 is stored as the epoch second of 10:00
            // UTC.
            expirationTime = LocalDateTime.parse(attr.leaseExpirationTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toEpochSecond(ZoneOffset.UTC);
        }

        String eventId = data.id;
        if (relationships.event != null && relationships.event.data != null) {
            eventId = relationships.event.data.id;
        }

        return new Appointment(data.id, attr.uuid, dateTime, attr.price, attr.paid,
                attr.payable, attr.payableService, attr.cancellable, attr.state, isFuture,
                business, serviceCategory, service, professional, eventId, expirationTime);
    }

    /**
     * Factory Android uses to rebuild instances through the Parcel constructor.
     */
    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(appointmentId);
        parcel.writeString(uuid);
        parcel.writeSerializable(mDateTime);
        parcel.writeFloat(mPrice);
        parcel.writeByte((byte) (mPaid ? 1 : 0));
        parcel.writeByte((byte) (mPayable ? 1 : 0));
        parcel.writeByte((byte) (mPayableService ? 1 : 0));
        parcel.writeByte((byte) (mCancellable ? 1 : 0));
        parcel.writeString(mState);
        parcel.writeByte((byte) (mFuture ? 1 : 0));
        parcel.writeParcelable(mBusiness, 0);
        parcel.writeParcelable(mServiceCategory, 0);
        parcel.writeParcelable(mService, 0);
        parcel.writeParcelable(mProfessional, 0);
        parcel.writeString(mEventId);
        parcel.writeLong(mLeaseExpirationTime);
    }

    @Override
    public String toString() {
        return "Appointment{" +
                "mId='" + appointmentId + '\'' +
                ", mDateTime=" + mDateTime +
                ", mPrice=" + mPrice +
                ", mPaid=" + mPaid +
                ", mPayable=" + mPayable +
                ", mPayableService=" + mPayableService +
                ", mCancellable=" + mCancellable +
                ", mState='" + mState + '\'' +
                ", mBusiness=" + mBusiness +
                ", mServiceCategory=" + mServiceCategory +
                ", mService=" + mService +
                ", mProfessional=" + mProfessional +
                ", mEventId='" + mEventId + '\'' +
                ", mLeaseExpirationTime='" + mLeaseExpirationTime + '\'' +
                ", mFuture=" + mFuture +
                '}';
    }
}
