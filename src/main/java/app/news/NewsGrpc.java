/*
 * Client-side gRPC bindings for a news service with two unary calls: listing news and tracking
 * news. Each call has a descriptor that is built lazily under the NewsGrpc class lock and cached
 * in a volatile field. Class initialization already builds both descriptors through the public
 * constant fields, so later lookups return the cached objects. NewsStub wraps a Channel and
 * CallOptions and sends each request as a blocking call using those same descriptors.
 */
package app.news;

public final class NewsGrpc {

  private NewsGrpc() {}

  /**
   * Cache for the list descriptor, volatile so a thread that reads a non-null value also sees the
   * fully built descriptor. It is declared before the public constant, so it already exists when
   * class initialization calls the builder.
   */
  private static volatile io.grpc.MethodDescriptor<NewsProto.ListNewsRequest,
      NewsProto.ListNewsResponse> listNewsDescriptor;

  @Deprecated
  public static final io.grpc.MethodDescriptor<NewsProto.ListNewsRequest,
      NewsProto.ListNewsResponse> listNewsMethod = buildListNewsMethod();

  private static io.grpc.MethodDescriptor<NewsProto.ListNewsRequest,
      NewsProto.ListNewsResponse> buildListNewsMethod() {
    // Double-checked locking: the volatile field is read once into a local, and the class lock is
    // taken only while it is still null. The re-read inside the lock keeps two racing threads from
    // building two descriptors. The marshallers parse bytes using the default instance of each
    // message type.
    io.grpc.MethodDescriptor<NewsProto.ListNewsRequest, NewsProto.ListNewsResponse> method = listNewsDescriptor;
    if (method == null) {
      synchronized (NewsGrpc.class) {
        method = listNewsDescriptor;
        if (method == null) {
          listNewsDescriptor = method =
              io.grpc.MethodDescriptor.<NewsProto.ListNewsRequest, NewsProto.ListNewsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("b2beauty.news.NewsService", "ListNews"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NewsProto.ListNewsRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NewsProto.ListNewsResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return method;
  }

  private static volatile io.grpc.MethodDescriptor<NewsProto.TrackNewsRequest,
      NewsProto.TrackNewsResponse> trackNewsDescriptor;

  @Deprecated
  public static final io.grpc.MethodDescriptor<NewsProto.TrackNewsRequest,
      NewsProto.TrackNewsResponse> trackNewsMethod = buildTrackNewsMethod();

  private static io.grpc.MethodDescriptor<NewsProto.TrackNewsRequest,
      NewsProto.TrackNewsResponse> buildTrackNewsMethod() {
    // Same scheme as the list builder; both builders share the NewsGrpc class lock.
    io.grpc.MethodDescriptor<NewsProto.TrackNewsRequest, NewsProto.TrackNewsResponse> method = trackNewsDescriptor;
    if (method == null) {
      synchronized (NewsGrpc.class) {
        method = trackNewsDescriptor;
        if (method == null) {
          trackNewsDescriptor = method =
              io.grpc.MethodDescriptor.<NewsProto.TrackNewsRequest, NewsProto.TrackNewsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("b2beauty.news.NewsService", "TrackNews"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NewsProto.TrackNewsRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      NewsProto.TrackNewsResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return method;
  }

  /**
   * Creates a new stub for blocking unary calls on the service
   */
  public static NewsStub newStub(io.grpc.Channel channel) {
    return new NewsStub(channel);
  }

  public static final class NewsStub
      extends io.grpc.stub.AbstractStub<NewsStub> {
    private NewsStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build, which AbstractStub calls when an option such as a deadline is changed, so
     * each derived stub keeps the channel and carries the new CallOptions.
     */
    private NewsStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected NewsStub build(
        io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new NewsStub(channel, callOptions);
    }

    public NewsProto.ListNewsResponse listNews(NewsProto.ListNewsRequest request) {
      // Sends one request and blocks the calling thread until the reply arrives; a failed call
      // surfaces as a StatusRuntimeException rather than as a null result.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), NewsGrpc.buildListNewsMethod(), getCallOptions(), request);
    }

    public NewsProto.TrackNewsResponse trackNews(NewsProto.TrackNewsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), NewsGrpc.buildTrackNewsMethod(), getCallOptions(), request);
    }
  }

}
