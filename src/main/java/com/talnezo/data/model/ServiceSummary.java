/*
 * An immutable Parcelable summary of a service category: id, display name, service count, slug and
 * the slug of its category template. fromApi builds one from an API resource, finding the category
 * slug among the included resources. Parcel write and read order must stay the same: id, name,
 * count, slug, categorySlug.
 */
package com.talnezo.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnezo.data.api.appointment.ServiceCategoryList;
import com.talnezo.util.AppUtils;

import java.util.List;

public class ServiceSummary implements Parcelable {

    private final String id;
    private final String name;
    private final int serviceCount;
    private final String slug;
    private final String categorySlug;

    public ServiceSummary(String id, String name, int serviceCount, String slug, String categorySlug) {
        this.id = id;
        this.name = name;
        this.serviceCount = serviceCount;
        this.slug = slug;
        this.categorySlug = categorySlug;
    }

    protected ServiceSummary(Parcel in) {
        id = in.readString();
        name = in.readString();
        serviceCount = in.readInt();
        slug = in.readString();
        categorySlug = in.readString();
    }

    public String getId() {
        return id;
    }

    /**
     * Words are capitalized on each read. The raw name is what gets parcelled, so a round trip
     * keeps the original text.
     */
    public String getName() {
        return AppUtils.capitalizeWords(name);
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public String getSlug() {
        return slug;
    }

    public String getCategorySlug() {
        return categorySlug;
    }

    /**
     * Every included resource is scanned without stopping, so when ids repeat the last match wins.
     * If nothing matches, the slug stays "". A match needs include.id to equal categoryTemplate as
     * a string, so template 7 matches id "7". included must not be null.
     */
    public static ServiceSummary fromApi(ServiceCategoryList.CategoryResource apiModel,
                                         List<ServiceCategoryList.CategoryIncluded> included) {
        String categorySlug = "";

        ServiceCategoryList.CategoryAttributes attributes = apiModel.attributes;
        for (ServiceCategoryList.CategoryIncluded include : included) {
            if (TextUtils.equals(include.id, String.valueOf(attributes.categoryTemplate))) {
                categorySlug = include.attributes.slug;
            }
        }

        return new ServiceSummary(apiModel.id, attributes.name, attributes.serviceCount, attributes.slug, categorySlug);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor, because values are read back by position only.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(serviceCount);
        dest.writeString(slug);
        dest.writeString(categorySlug);
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ServiceSummary> CREATOR = new Creator<ServiceSummary>() {
        @Override
        public ServiceSummary createFromParcel(Parcel in) {
            return new ServiceSummary(in);
        }

        @Override
        public ServiceSummary[] newArray(int size) {
            return new ServiceSummary[size];
        }
    };
}
