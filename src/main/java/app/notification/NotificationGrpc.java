/*
 * Client-side gRPC bindings for a notification service with four unary calls: sending, tracking
 * and listing notifications, and adding a rejected recipient. Each call's descriptor is built
 * lazily under the NotificationGrpc class lock and cached in a volatile field, and class
 * initialization builds all four through the public constant fields. NotificationStub wraps a
 * Channel with CallOptions and exposes only the tracking call, which it sends as a blocking
 * request using the cached descriptor. The other three descriptors are reached through the
 * constant fields.
 */
package app.notification;

public final class NotificationGrpc {

  private NotificationGrpc() {}

  /**
   * Cache for the send descriptor, volatile so a reader that sees a non-null value also sees a
   * fully built object. It is declared before its public constant, so the builder can fill it
   * during class initialization.
   */
  private static volatile io.grpc.MethodDescriptor<NotificationProto.SendNotificationRequest,
      NotificationProto.SendNotificationResponse> sendNotificationDescriptor;

  @Deprecated
  public static final io.grpc.MethodDescriptor<NotificationProto.SendNotificationRequest,
      NotificationProto.SendNotificationResponse> sendNotificationMethod = buildSendNotificationMethod();

  private static io.grpc.MethodDescriptor<NotificationProto.SendNotificationRequest,
      NotificationProto.SendNotificationResponse> buildSendNotificationMethod() {
    // Double-checked locking: the volatile field is read once into a local, and the class lock is
    // taken only while it is null. The second read inside the lock stops two threads that both saw
    // null from each building a descriptor.
    io.grpc.MethodDescriptor<NotificationProto.SendNotificationRequest, NotificationProto.SendNotificationResponse> method = sendNotificationDescriptor;
    if (method == null) {
      synchronized (NotificationGrpc.class) {
        method = sendNotificationDescriptor;
        if (method == null) {
          // The full method name joins the service name and the method name with a slash, and
          // UNARY means exactly one request message and one response message per call.
          sendNotificationDescriptor = method =
              io.grpc.MethodDescriptor.<NotificationProto.SendNotificationRequest, NotificationProto.SendNotificationResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("b2beauty.notification.NotificationService", "SendNotification"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NotificationProto.SendNotificationRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NotificationProto.SendNotificationResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return method;
  }

  private static volatile io.grpc.MethodDescriptor<NotificationProto.TrackNotificationRequest,
      NotificationProto.TrackNotificationResponse> trackNotificationDescriptor;

  @Deprecated
  public static final io.grpc.MethodDescriptor<NotificationProto.TrackNotificationRequest,
      NotificationProto.TrackNotificationResponse> trackNotificationMethod = buildTrackNotificationMethod();

  private static io.grpc.MethodDescriptor<NotificationProto.TrackNotificationRequest,
      NotificationProto.TrackNotificationResponse> buildTrackNotificationMethod() {
    // Same lazy scheme as the send builder, sharing the same class lock; the stub calls this on
    // every trackNotification, and after class initialization it returns the cached descriptor
    // without locking.
    io.grpc.MethodDescriptor<NotificationProto.TrackNotificationRequest, NotificationProto.TrackNotificationResponse> method = trackNotificationDescriptor;
    if (method == null) {
      synchronized (NotificationGrpc.class) {
        method = trackNotificationDescriptor;
        if (method == null) {
          trackNotificationDescriptor = method =
              io.grpc.MethodDescriptor.<NotificationProto.TrackNotificationRequest, NotificationProto.TrackNotificationResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("b2beauty.notification.NotificationService", "TrackNotification"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NotificationProto.TrackNotificationRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NotificationProto.TrackNotificationResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return method;
  }

  private static volatile io.grpc.MethodDescriptor<NotificationProto.ListNotificationsRequest,
      NotificationProto.ListNotificationsResponse> listNotificationsDescriptor;

  @Deprecated
  public static final io.grpc.MethodDescriptor<NotificationProto.ListNotificationsRequest,
      NotificationProto.ListNotificationsResponse> listNotificationsMethod = buildListNotificationsMethod();

  private static io.grpc.MethodDescriptor<NotificationProto.ListNotificationsRequest,
      NotificationProto.ListNotificationsResponse> buildListNotificationsMethod() {
    // Same lazy build for the list call; its marshallers parse using the default instances of the
    // list request and response types.
    io.grpc.MethodDescriptor<NotificationProto.ListNotificationsRequest, NotificationProto.ListNotificationsResponse> method = listNotificationsDescriptor;
    if (method == null) {
      synchronized (NotificationGrpc.class) {
        method = listNotificationsDescriptor;
        if (method == null) {
          listNotificationsDescriptor = method =
              io.grpc.MethodDescriptor.<NotificationProto.ListNotificationsRequest, NotificationProto.ListNotificationsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("b2beauty.notification.NotificationService", "ListNotifications"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NotificationProto.ListNotificationsRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NotificationProto.ListNotificationsResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return method;
  }

  private static volatile io.grpc.MethodDescriptor<NotificationProto.AddRejectedRecipientRequest,
      NotificationProto.AddRejectedRecipientResponse> addRejectedRecipientDescriptor;

  @Deprecated
  public static final io.grpc.MethodDescriptor<NotificationProto.AddRejectedRecipientRequest,
      NotificationProto.AddRejectedRecipientResponse> addRejectedRecipientMethod = buildAddRejectedRecipientMethod();

  private static io.grpc.MethodDescriptor<NotificationProto.AddRejectedRecipientRequest,
      NotificationProto.AddRejectedRecipientResponse> buildAddRejectedRecipientMethod() {
    // Same lazy build for the rejected-recipient call, again under the NotificationGrpc class
    // lock.
    io.grpc.MethodDescriptor<NotificationProto.AddRejectedRecipientRequest, NotificationProto.AddRejectedRecipientResponse> method = addRejectedRecipientDescriptor;
    if (method == null) {
      synchronized (NotificationGrpc.class) {
        method = addRejectedRecipientDescriptor;
        if (method == null) {
          addRejectedRecipientDescriptor = method =
              io.grpc.MethodDescriptor.<NotificationProto.AddRejectedRecipientRequest, NotificationProto.AddRejectedRecipientResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("b2beauty.notification.NotificationService", "AddRejectedRecipient"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NotificationProto.AddRejectedRecipientRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NotificationProto.AddRejectedRecipientResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return method;
  }

  /**
   * Creates a new stub for blocking unary calls on the service
   */
  public static NotificationStub newStub(io.grpc.Channel channel) {
    // Stubs are immutable, so call options are changed by deriving a new stub rather than by
    // editing this one.
    return new NotificationStub(channel);
  }

  public static final class NotificationStub
      extends io.grpc.stub.AbstractStub<NotificationStub> {
    private NotificationStub(io.grpc.Channel channel) {
      super(channel);
    }

    private NotificationStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected NotificationStub build(
        io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // AbstractStub calls this whenever an option such as a deadline or executor is changed,
      // producing a new stub on the same channel with the updated CallOptions.
      return new NotificationStub(channel, callOptions);
    }

    public NotificationProto.TrackNotificationResponse trackNotification(NotificationProto.TrackNotificationRequest request) {
      // Blocks the calling thread until the single reply arrives; a failed call is thrown as a
      // StatusRuntimeException instead of being returned.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), NotificationGrpc.buildTrackNotificationMethod(), getCallOptions(), request);
    }
  }

}
