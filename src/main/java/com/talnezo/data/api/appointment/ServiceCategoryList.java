/*
 * Holds a parsed category listing. data lists resources with a type, an id and attributes, while
 * of each included entry only the id and a slug are read. Snake_case keys map to fields through
 * both Gson and Moshi annotations.
 */
package com.talnezo.data.api.appointment;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

public class ServiceCategoryList {

  public List<CategoryResource> data;
  public List<CategoryIncluded> included;

  public static class CategoryResource {
    public String type;
    public String id;
    public CategoryAttributes attributes;
  }

  public static class CategoryAttributes {
    public String name;
    public String slug;

    @SerializedName("service_count")
    @Json(name = "service_count")
    public int serviceCount;

    @SerializedName("category_template_id")
    @Json(name = "category_template_id")
    public int categoryTemplate;

    public CategoryAttributes() {

    }

    /**
     * Leaves categoryTemplate at 0, and numeric keys missing from the JSON likewise stay 0.
     */
    public CategoryAttributes(String name, String slug, int serviceCount) {
      this.name = name;
      this.slug = slug;
      this.serviceCount = serviceCount;
    }
  }

  public static class CategoryIncluded {
    public String id;
    public CategoryIncludedAttributes attributes;

    public static class CategoryIncludedAttributes {
      public String slug;
    }
  }
}
