/*
 * Builds the JSON:API body for creating an appointment: data is an "appointments" resource whose
 * attributes carry starts_at, manager_notes and skip_availability_check, and whose relationships
 * point to a clientship, a service and an employment. Each full constructor makes the clientship
 * its own way, from a User, a clientship id or a Client, and hands it to init, which builds the
 * rest. Every JSON key is named for both Gson and Moshi, so either serializer writes the same
 * body.
 */
package com.talnezo.data.api.resources.appointment.model;

import com.talnezo.data.model.User;
import com.talnezo.professional.api.model.ResourceIdentifier;
import com.talnezo.professional.appointment.model.Client;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class AppointmentRequest {

  /**
   * Filled by init in the three full constructors; the empty constructor leaves it null.
   */
  public AppointmentResource data;

  /**
   * Relationship wrapper that nests one resource identifier under data.
   */
  public static class ResourceData {
    public ResourceIdentifier data;

    public ResourceData() {

    }

    public ResourceData(ResourceIdentifier data) {
      this.data = data;
    }
  }

  public static class ClientshipRelationships {
    public ClientshipData clientship;
    public ResourceData service;
    public ResourceData employment;

    public ClientshipRelationships() {

    }

    public ClientshipRelationships(ClientshipResource clientship, ResourceIdentifier serviceResource, ResourceIdentifier employmentResource) {
      this.clientship = new ClientshipData(clientship);
      this.service = new ResourceData(serviceResource);
      this.employment = new ResourceData(employmentResource);

      boolean pro = clientship != null;

      if (clientship.id == null && !pro) this.clientship = null;
      // A service identifier without an id removes the whole service relationship; the employment
      // relationship is kept whatever its id.
      if (serviceResource.id == null) this.service = null;
    }
  }

  public static class AppointmentAttributes {

    @SerializedName("starts_at")
    @Json(name = "starts_at")
    public String startsAt;

    @SerializedName("manager_notes")
    @Json(name = "manager_notes")
    public String notes;

    /**
     * Boxed, so it is null after the empty constructor; the full constructor always sets true or
     * false from its primitive argument.
     */
    @SerializedName("skip_availability_check")
    @Json(name = "skip_availability_check")
    public Boolean skipAvailabilityCheck;

    public AppointmentAttributes() {

    }

    public AppointmentAttributes(String startsAt, String notes, boolean skipAvailabilityCheck) {
      this.startsAt = startsAt;
      this.notes = notes;
      this.skipAvailabilityCheck = skipAvailabilityCheck;
    }
  }

  public static class AppointmentResource extends ResourceIdentifier {
    public AppointmentAttributes attributes;
    public ClientshipRelationships relationships;

    public AppointmentResource() {

    }

    public AppointmentResource(AppointmentAttributes attributes,
            ClientshipResource clientship, ResourceIdentifier serviceResource, ResourceIdentifier employmentResource) {
      // The type is fixed to "appointments"; no id is assigned to the appointment itself.
      this.type = "appointments";
      this.attributes = attributes;
      // The null handling of the service link happens inside ClientshipRelationships.
      this.relationships = new ClientshipRelationships(clientship, serviceResource, employmentResource);
    }
  }

  public static class ClientshipData {
    public ClientshipResource data;

    public ClientshipData() {

    }

    public ClientshipData(ClientshipResource data) {
      this.data = data;
    }
  }

  public static class ClientshipResource extends ResourceIdentifier {
    public ClientAttributes attributes;

    public ClientshipResource() {

    }

    /**
     * Refers to an existing clientship by its id; its ClientAttributes are empty, with every field
     * null.
     */
    public ClientshipResource(String clientshipId) {
      this.id = clientshipId;
      this.type = "clientships";
      this.attributes = new ClientAttributes();
    }

    /**
     * No id: the clientship is described by the user's details, with user_id taken from getId.
     */
    public ClientshipResource(User user) {
      this.type = "clientships";
      this.attributes = new ClientAttributes(user);
    }

    /**
     * Described only by the client's details; neither an id nor a user_id is set.
     */
    public ClientshipResource(Client client) {
      this.type = "clientships";
      this.attributes = new ClientAttributes(client);
    }
  }

  public static class ClientAttributes {
    @SerializedName("user_id")
    @Json(name = "user_id")
    public String userId = null;

    public String name;
    public String cpf;
    public String email;
    public String phone;

    public ClientAttributes() {

    }

    public ClientAttributes(User user) {
      // Only this constructor fills user_id; the phone is taken from the user's mobile number.
      this.userId = user.getId();
      this.name = user.getName();
      this.cpf = user.getCpf();
      this.email = user.getEmail();
      this.phone = user.getMobile();
    }

    /**
     * Leaves userId at its null initializer, so user_id is not filled.
     */
    public ClientAttributes(Client client) {
      this.name = client.getName();
      this.cpf = client.getCpf();
      this.email = client.getEmail();
      this.phone = client.getPhone();
    }
  }

  public AppointmentRequest() {

  }

  public AppointmentRequest(String startsAt, User user, String serviceId, String employmentId, String notes, boolean skipAvailabilityCheck) {
    init(startsAt, serviceId, employmentId, notes, new ClientshipResource(user), skipAvailabilityCheck);
  }

  /**
   * Despite its name, the user string is taken as a clientship id and passed to
   * ClientshipResource(String).
   */
  public AppointmentRequest(String startsAt, String user, String serviceId, String employmentId, String notes, boolean skipAvailabilityCheck) {
    init(startsAt, serviceId, employmentId, notes, new ClientshipResource(user), skipAvailabilityCheck);
  }

  public AppointmentRequest(String startsAt, Client client, String serviceId, String employmentId, String notes, boolean skipAvailabilityCheck) {
    init(startsAt, serviceId, employmentId, notes, new ClientshipResource(client), skipAvailabilityCheck);
  }

  /**
   * Shared by the full constructors: wraps the service and employment ids as "services" and
   * "employments" identifiers and assembles the resource with the given clientship.
   */
  private void init(String startsAt, String serviceId, String employmentId, String notes, ClientshipResource clientship, boolean skipAvailabilityCheck) {
    AppointmentAttributes attributes = new AppointmentAttributes(startsAt, notes, skipAvailabilityCheck);
    ResourceIdentifier service = new ResourceIdentifier(serviceId, "services");
    ResourceIdentifier employment = new ResourceIdentifier(employmentId, "employments");
    data = new AppointmentResource(attributes, clientship, service, employment);
  }
}
