/*
 * Model for a category list response: each entry has an id, a type and attributes with its name,
 * slug, label flag and cover image.
 */
package com.talnezo.data.api.business;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

public class CategoryListResponse {
    public List<CategoryItem> data;

    public static class CategoryListingLink {
        public String url;
    }

    public static class CategoryCoverImage {
        public String url;
        public CategoryListingLink listing;
    }

    public static class CategoryAttributes {
        public String name;
        public String slug;
        /**
         * Absent show_label reads as false.
         */
        @SerializedName("show_label")
        @Json(name = "show_label")
        public boolean showLabel;
        @SerializedName("cover_image")
        @Json(name = "cover_image")
        public CategoryCoverImage coverImage;
    }

    public static class CategoryItem {
        public String id;
        public String type;
        public CategoryAttributes attributes;
    }
}
