/*
 * Opens a gRPC plaintext channel to the geofencing host on port 80, resolving the name through
 * DNS. The channel is built in the constructor and held for the instance's lifetime.
 */
package com.talnezo.data.api.client;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.internal.DnsNameResolverProvider;

/** Geofencing client. */
public class GeofencingClient {
  private final ManagedChannel geofencingChannel;

  public GeofencingClient() {
    this.geofencingChannel = ManagedChannelBuilder.forAddress("geofencing.salonapp.example", 80)
        .nameResolverFactory(new DnsNameResolverProvider())
        .usePlaintext(true)
        .build();
  }

}
