/*
 * Holds a parsed service listing whose resources carry names, duration, prices, an optional price
 * range and a set of boolean flags. Keys that differ from field names are mapped by paired Gson
 * and Moshi annotations. The flag type is also used by the availability price block, so a change
 * to it affects both documents.
 */
package com.talnezo.data.api.appointment;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

public class ServiceList {

  public List<ServiceResource> data;

  public static class ServiceResource {
    public String type;
    public String id;
    public ServiceAttributes attributes;
  }

  public static class ServiceAttributes {
    public String name;
    public String description;
    public String slug;
    public int duration;
    public float price;

    @SerializedName("bitmask_values")
    @Json(name = "bitmask_values")
    public ServiceBitmaskValues bitmaskValues;

    @SerializedName("base_price")
    @Json(name = "base_price")
    public float basePrice;

    @SerializedName("has_valid_offer")
    @Json(name = "has_valid_offer")
    public boolean hasOffer;

    /**
     * A nested object with min and max, left null when the key is absent.
     */
    @SerializedName("price_range")
    @Json(name = "price_range")
    public PriceRange priceRange;

    public ServiceAttributes() {

    }

    /**
     * The arguments come in the order name, slug, description, which differs from the field order,
     * so callers must follow the parameters; basePrice is not set and stays 0.
     */
    public ServiceAttributes(String name, String slug, String description, int duration, float price, PriceRange priceRange, ServiceBitmaskValues mask, boolean offer) {
      this.name = name;
      this.slug = slug;
      this.description = description;
      this.duration = duration;
      this.price = price;
      this.priceRange = priceRange;
      this.bitmaskValues = mask;
      this.hasOffer = offer;
    }

    public static class PriceRange {
      public float min;
      public float max;
    }
  }

  /**
   * Each flag reads false when its key is missing from the JSON.
   */
  public static class ServiceBitmaskValues {
    @SerializedName("has_online_payment")
    @Json(name = "has_online_payment")
    public boolean hasOnlinePayment;

    @SerializedName("requires_payment")
    @Json(name = "requires_payment")
    public boolean requiresPayment;

    @SerializedName("has_online_scheduling")
    @Json(name = "has_online_scheduling")
    public boolean hasOnlineScheduling;

    @SerializedName("has_price_starting_at")
    @Json(name = "has_price_starting_at")
    public boolean hasPriceStartingAt;

    @SerializedName("has_price_upon_request")
    @Json(name = "has_price_upon_request")
    public boolean hasPriceUponRequest;

    /**
     * The field keeps its snake_case name, but the annotations still fix the JSON key.
     */
    @SerializedName("is_free")
    @Json(name = "is_free")
    public boolean is_free;
  }
}
