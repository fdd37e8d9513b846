/*
 * Builds the request body for creating an appointment. The four-string constructor wraps startsAt
 * in attributes, builds employment and service identifiers with fixed type strings, and nests them
 * as relationships under a resource typed "appointments". Once serialized, data carries type, id,
 * attributes.starts_at and relationships.employment.data and relationships.service.data.
 */
package com.talnezo.data.api.appointment;

import com.talnezo.professional.api.model.ResourceIdentifier;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class AppointmentBody {

  public AppointmentCreateResource data;

  /**
   * Adds the extra data level, so each relationship serializes as an object holding its identifier
   * under data.
   */
  public static class ResourceRelation {
    public ResourceIdentifier data;

    public ResourceRelation() {

    }

    public ResourceRelation(ResourceIdentifier data) {
      this.data = data;
    }
  }

  public static class AppointmentRelationships {
    public ResourceRelation employment;
    public ResourceRelation service;

    public AppointmentRelationships() {

    }

    /**
     * Each relation gets its own wrapper, so a null identifier gives a relation whose data is null
     * rather than no relation at all.
     */
    public AppointmentRelationships(ResourceIdentifier employment, ResourceIdentifier service) {
      this.employment = new ResourceRelation(employment);
      this.service = new ResourceRelation(service);
    }
  }

  public static class AppointmentCreateAttributes {

    /**
     * Passed through as given, with no formatting or checks.
     */
    @SerializedName("starts_at")
    @Json(name = "starts_at")
    public String startsAt;

    public AppointmentCreateAttributes() {

    }

    public AppointmentCreateAttributes(String startsAt) {
      this.startsAt = startsAt;
    }
  }

  public static class AppointmentCreateResource extends ResourceIdentifier {
    public AppointmentCreateAttributes attributes;
    public AppointmentRelationships relationships;

    public AppointmentCreateResource() {

    }

    /**
     * The type is fixed here, so a caller cannot build this resource with any other type; the id
     * is stored unchanged, even when null.
     */
    public AppointmentCreateResource(String id, AppointmentCreateAttributes attributes, ResourceIdentifier employment, ResourceIdentifier service) {
      this.type = "appointments";
      this.id = id;
      this.attributes = attributes;
      this.relationships = new AppointmentRelationships(employment, service);
    }
  }

  public AppointmentBody() {

  }

  /**
   * For example, ("7", "t", "3", "9") gives type "appointments", id "7" and startsAt "t", with
   * employment built from "3" and "employments" and service from "9" and "services".
   */
  public AppointmentBody(String id, String startsAt, String employmentId, String serviceId) {
    AppointmentCreateAttributes attributes = new AppointmentCreateAttributes(startsAt);
    ResourceIdentifier employment = new ResourceIdentifier(employmentId, "employments");
    ResourceIdentifier service = new ResourceIdentifier(serviceId, "services");
    data = new AppointmentCreateResource(id, attributes, employment, service);
  }
}
