/*
 * A hand-written gRPC client stub for the unary Log method of proto.logging.LogService. The method
 * descriptor is built once, on first use, and shared by every stub. The create method wraps a
 * Channel. AbstractStub calls build whenever call options change. The log method blocks on the
 * channel with the current options.
 */
package proto.logging;

/**
 * Client-side descriptor and a blocking stub for the proto.logging.LogService gRPC service
 * (src/main/proto/logging.proto), written like app/news/NewsGrpc.java: protoc's lite output has no
 * service stubs.
 */
public final class LogService extends io.grpc.stub.AbstractStub<LogService> {

  /**
   * The field is volatile so that a thread skipping the lock sees a fully built descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<LoggingProto.LogRecord,
      LoggingProto.LogResult> logDescriptor;

  private static io.grpc.MethodDescriptor<LoggingProto.LogRecord,
      LoggingProto.LogResult> buildLogMethod() {
    io.grpc.MethodDescriptor<LoggingProto.LogRecord, LoggingProto.LogResult> method = logDescriptor;
    if (method == null) {
      synchronized (LogService.class) {
        // Reads the field again under the lock, so that two threads racing past the first null
        // check build the descriptor only once.
        method = logDescriptor;
        if (method == null) {
          // The marshallers encode and decode lite protobuf messages, taking their parser from
          // each type's default instance.
          logDescriptor = method =
              io.grpc.MethodDescriptor.<LoggingProto.LogRecord, LoggingProto.LogResult>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("proto.logging.LogService", "Log"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      LoggingProto.LogRecord.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      LoggingProto.LogResult.getDefaultInstance()))
                  .build();
        }
      }
    }
    return method;
  }

  /**
   * Creates a new stub for blocking unary calls on the service
   */
  public static LogService create(io.grpc.Channel channel) {
    return new LogService(channel);
  }

  /**
   * The constructors are private, so callers get a stub only through create or the with... methods
   * of AbstractStub.
   */
  private LogService(io.grpc.Channel channel) {
    super(channel);
  }

  private LogService(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
    super(channel, callOptions);
  }

  /**
   * AbstractStub calls this from methods such as withDeadline, so the new options come back as a
   * LogService.
   */
  @Override
  protected LogService build(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
    return new LogService(channel, callOptions);
  }

  /**
   * Blocks the calling thread until the reply arrives. A failed call is thrown as an unchecked
   * gRPC status exception.
   */
  public LoggingProto.LogResult log(LoggingProto.LogRecord request) {
    return io.grpc.stub.ClientCalls.blockingUnaryCall(
        getChannel(), buildLogMethod(), getCallOptions(), request);
  }
}
