/*
 * Parcelable service with its name, description, prices, duration, booking and payment flags and
 * an optional category id. The short constructor builds placeholders such as the empty one
 * Appointment uses, while fromApi maps the API attributes and bitmask flags onto the full
 * constructor. The Parcel constructor and writeToParcel share one field order, with categoryId
 * between requiresPayment and isFree. categoryId is set only by the short constructor or
 * setCategoryId.
 */
package com.talnezo.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnezo.data.api.appointment.ServiceList;
import com.talnezo.util.AppUtils;

public class Service implements Parcelable {

    private String id;
    private String name;
    private String slug;
    private String description;
    private float price;
    private float basePrice;
    private float minPrice;
    private float maxPrice;
    private int duration;
    private boolean hasOnlineScheduling;
    private boolean hasPriceUponRequest;
    private boolean hasPriceStartingAt;
    private boolean hasOnlinePayment;
    private boolean hasOffer;
    private boolean requiresPayment;
    private String categoryId;
    private boolean isFree;

    /**
     * Leaves id, slug, base, minimum and maximum prices and every flag at their defaults: null, 0
     * and false.
     */
    public Service(String name, float price, int duration, String categoryId, String description) {
        this.name = name;
        this.description = description;
        this.price = price;
        this.duration = duration;
        this.categoryId = categoryId;
    }

    /**
     * The hasPriceOnRequest parameter fills the hasPriceUponRequest field.
     */
    public Service(String id, String name, String slug, String description,
                   float price, float basePrice,
                   float minPrice, float maxPrice, int duration,
                   boolean hasOnlineScheduling,
                   boolean hasPriceOnRequest,
                   boolean hasPriceStartingAt,
                   boolean hasOnlinePayment,
                   boolean hasOffer,
                   boolean requiresPayment, boolean isFree) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.description = description;
        this.price = price;
        this.basePrice = basePrice;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.duration = duration;
        this.hasOnlineScheduling = hasOnlineScheduling;
        this.hasPriceUponRequest = hasPriceOnRequest;
        this.hasPriceStartingAt = hasPriceStartingAt;
        this.hasOnlinePayment = hasOnlinePayment;
        this.hasOffer = hasOffer;
        this.requiresPayment = requiresPayment;
        this.isFree = isFree;
    }

    /**
     * Must read in the same order writeToParcel writes; each flag is one byte where any nonzero
     * value means true.
     */
    protected Service(Parcel in) {
        id = in.readString();
        name = in.readString();
        slug = in.readString();
        description = in.readString();
        price = in.readFloat();
        basePrice = in.readFloat();
        minPrice = in.readFloat();
        maxPrice = in.readFloat();
        duration = in.readInt();
        hasOnlineScheduling = in.readByte() != 0;
        hasPriceUponRequest = in.readByte() != 0;
        hasPriceStartingAt = in.readByte() != 0;
        hasOnlinePayment = in.readByte() != 0;
        hasOffer = in.readByte() != 0;
        requiresPayment = in.readByte() != 0;
        categoryId = in.readString();
        isFree = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    /**
     * Capitalized Title case name, without slug
     * @return Title case name
     */
    public String getName() {
        return AppUtils.capitalizeWords(name);
    }

    /**
     * Prefer slug as display name
     * @return slug if available else name
     */
    public String getDisplayName(){
        // The fallback name is the raw name, without the capitalization getName applies.
        return TextUtils.isEmpty(slug) ? name : slug;
    }

    public String getDescription() {
        return description;
    }

    public float getPrice() {
        return price;
    }

    public float getBasePrice() {
        return basePrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public int getDuration() {
        return duration;
    }

    public boolean hasOnlineSchedulingFlag() {
        return hasOnlineScheduling;
    }

    public boolean isPriceUponRequest() {
        return hasPriceUponRequest;
    }

    public boolean hasPriceStartingAtFlag() {
        return hasPriceStartingAt;
    }

    public boolean isFreeFlag() {
        return isFree;
    }

    public boolean isPaymentRequired() {
        return requiresPayment;
    }

    public boolean hasOfferFlag() {
        return hasOffer;
    }

    public String getCategoryId() {
        // A null category id is reported as "0", so callers never get null; an empty string is
        // returned unchanged.
        return categoryId == null ? "0" : categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public static Service fromApi(String id, ServiceList.ServiceAttributes attr) {
        // attr.bitmaskValues and attr.priceRange are dereferenced directly, so a response missing
        // either throws NullPointerException; hasOffer comes from the attributes themselves, every
        // other flag from the bitmask.
        ServiceList.ServiceBitmaskValues flags = attr.bitmaskValues;
        return new Service(id, attr.name, attr.slug, attr.description,
                attr.price, attr.basePrice,
                attr.priceRange.min, attr.priceRange.max,
                attr.duration,
                flags.hasOnlineScheduling,
                flags.hasPriceUponRequest,
                flags.hasPriceStartingAt,
                flags.hasOnlinePayment,
                attr.hasOffer,
                flags.requiresPayment, flags.is_free);
    }

    public static Service fromResource(ServiceList.ServiceResource data) {
        return fromApi(data.id, data.attributes);
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(slug);
        parcel.writeString(description);
        parcel.writeFloat(price);
        parcel.writeFloat(basePrice);
        parcel.writeFloat(minPrice);
        parcel.writeFloat(maxPrice);
        parcel.writeInt(duration);
        parcel.writeByte((byte) (hasOnlineScheduling ? 1 : 0));
        parcel.writeByte((byte) (hasPriceUponRequest ? 1 : 0));
        parcel.writeByte((byte) (hasPriceStartingAt ? 1 : 0));
        parcel.writeByte((byte) (hasOnlinePayment ? 1 : 0));
        parcel.writeByte((byte) (hasOffer ? 1 : 0));
        parcel.writeByte((byte) (requiresPayment ? 1 : 0));
        parcel.writeString(categoryId);
        parcel.writeByte((byte) (isFree ? 1 : 0));
    }
}
