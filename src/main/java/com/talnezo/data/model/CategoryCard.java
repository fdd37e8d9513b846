/*
 * Holds one category card with id, name, slug, cover image URL and a show-label flag, created from
 * an API category by fromApi and passed between Android components as a Parcel. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package com.talnezo.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnezo.data.api.business.CategoryListResponse;
import com.talnezo.util.AppUtils;

/**
 * Represents a category card
 */
public class CategoryCard implements Parcelable {

    private final String id;
    private final String name;
    private final String slug;
    private final String imageUrl;
    private final boolean showLabel;

    public CategoryCard(String id, String name, String slug, String imageUrl, boolean showLabel) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.imageUrl = imageUrl;
        this.showLabel = showLabel;
    }

    protected CategoryCard(Parcel in) {
        id = in.readString();
        name = in.readString();
        slug = in.readString();
        imageUrl = in.readString();
        // writeToParcel stores showLabel as int 1 or 0; any value other than 1 reads back as
        // false.
        showLabel = in.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    /**
     * The raw name goes through AppUtils.capitalizeWords; no getter returns it unchanged.
     */
    public String getDisplayName() {
        return AppUtils.capitalizeWords(name);
    }

    /**
     * A null or empty slug falls back to the raw, uncapitalized name.
     */
    public String getSlugOrName() {
        return TextUtils.isEmpty(slug) ? name : slug;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public static final Creator<CategoryCard> CREATOR = new Creator<CategoryCard>() {
        @Override
        public CategoryCard createFromParcel(Parcel in) {
            return new CategoryCard(in);
        }

        @Override
        public CategoryCard[] newArray(int size) {
            return new CategoryCard[size];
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
        parcel.writeString(imageUrl);
        parcel.writeInt(this.showLabel ? 1 : 0);
    }

    /**
     * Reads the image from attr.coverImage.listing.url, so a missing cover image or listing throws
     * NullPointerException.
     */
    public static CategoryCard fromApi(String id, CategoryListResponse.CategoryAttributes attr) {
        return new CategoryCard(id, attr.name, attr.slug, attr.coverImage.listing.url, attr.showLabel);
    }
}
