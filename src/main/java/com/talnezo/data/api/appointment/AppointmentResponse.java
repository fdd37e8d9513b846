/*
 * Holds one appointment resource in data and related provider resources in included.
 */
package com.talnezo.data.api.appointment;

import com.talnezo.data.api.repository.dto.JsonApiDocument;

import java.util.List;

public class AppointmentResponse {
  public JsonApiDocument.AppointmentResource data;
  public List<JsonApiDocument.ProviderResource> included;
}
