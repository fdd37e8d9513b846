/*
 * Stand-ins of the app's gRPC services (plaintext, port 80): news lists the items of stubs/server/news.json
 * and records what was viewed and opened; notification records tracked notifications; logging records
 * what it is sent.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.MessageLite;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import app.news.NewsProto;
import app.notification.NotificationProto;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ServerCalls;
import proto.logging.LoggingProto;

public class GrpcServices {
    static final int PAGE_SIZE = 10;

    /** Each tracked event as "id:STATUS", and each log record, in the order they came. */
    public final List<String> newsTracked = Collections.synchronizedList(new ArrayList<>());
    public final List<String> notificationsTracked = Collections.synchronizedList(new ArrayList<>());
    public final List<LoggingProto.LogRecord> logs = Collections.synchronizedList(new ArrayList<>());
    private final List<NewsProto.News> news = new ArrayList<>();
    private Server server;

    public GrpcServices() {
        for (JsonElement e : new JsonParser().parse(new InputStreamReader(
                GrpcServices.class.getResourceAsStream("/news.json"), StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject n = e.getAsJsonObject();
            news.add(NewsProto.News.newBuilder()
                    .setId(n.get("id").getAsString())
                    .setTitle(n.get("title").getAsString())
                    .setMessage(n.get("message").getAsString())
                    .setCoverImage(n.get("cover_image").getAsString())
                    .setDeepLink(n.get("deep_link").getAsString())
                    .setDate(n.get("date").getAsLong())
                    .build());
        }
    }

    public GrpcServices start(java.net.InetSocketAddress address) throws Exception {
        server = NettyServerBuilder.forAddress(address)
                .addService(service("b2beauty.news.NewsService",
                        unary("b2beauty.news.NewsService", "ListNews", NewsProto.ListNewsRequest.getDefaultInstance(),
                                NewsProto.ListNewsResponse.getDefaultInstance(), this::listNews),
                        unary("b2beauty.news.NewsService", "TrackNews", NewsProto.TrackNewsRequest.getDefaultInstance(),
                                NewsProto.TrackNewsResponse.getDefaultInstance(), this::trackNews)))
                .addService(service("b2beauty.notification.NotificationService",
                        unary("b2beauty.notification.NotificationService", "TrackNotification",
                                NotificationProto.TrackNotificationRequest.getDefaultInstance(),
                                NotificationProto.TrackNotificationResponse.getDefaultInstance(), this::trackNotification)))
                .addService(service("proto.logging.LogService",
                        unary("proto.logging.LogService", "Log", LoggingProto.LogRecord.getDefaultInstance(),
                                LoggingProto.LogResult.getDefaultInstance(), this::log)))
                .build().start();
        return this;
    }

    public void stop() {
        if (server != null) server.shutdownNow();
    }

    NewsProto.ListNewsResponse listNews(NewsProto.ListNewsRequest request) {
        int from = Math.min(news.size(), Math.max(0, request.getPage()) * PAGE_SIZE);
        return NewsProto.ListNewsResponse.newBuilder()
                .addAllNews(news.subList(from, Math.min(news.size(), from + PAGE_SIZE))).build();
    }

    NewsProto.TrackNewsResponse trackNews(NewsProto.TrackNewsRequest request) {
        newsTracked.add(request.getId() + ":" + request.getStatus());
        return NewsProto.TrackNewsResponse.getDefaultInstance();
    }

    NotificationProto.TrackNotificationResponse trackNotification(NotificationProto.TrackNotificationRequest request) {
        notificationsTracked.add(request.getRequestId() + ":" + request.getStatus());
        return NotificationProto.TrackNotificationResponse.newBuilder()
                .setSuccess(!request.getRequestId().isEmpty()).setRequestId(request.getRequestId()).build();
    }

    LoggingProto.LogResult log(LoggingProto.LogRecord record) {
        logs.add(record);
        return LoggingProto.LogResult.newBuilder().setSuccess(true).setData(String.valueOf(logs.size())).build();
    }

    private static ServerServiceDefinition service(String name, Object[]... methods) {
        ServerServiceDefinition.Builder b = ServerServiceDefinition.builder(name);
        for (Object[] m : methods) addMethod(b, m);
        return b.build();
    }

    @SuppressWarnings("unchecked")
    private static <Q, R> void addMethod(ServerServiceDefinition.Builder b, Object[] m) {
        b.addMethod((MethodDescriptor<Q, R>) m[0], (io.grpc.ServerCallHandler<Q, R>) m[1]);
    }

    private static <Q extends MessageLite, R extends MessageLite> Object[] unary(
            String service, String method, Q request, R response, Function<Q, R> handler) {
        MethodDescriptor<Q, R> descriptor = MethodDescriptor.<Q, R>newBuilder()
                .setType(MethodDescriptor.MethodType.UNARY)
                .setFullMethodName(MethodDescriptor.generateFullMethodName(service, method))
                .setRequestMarshaller(ProtoLiteUtils.marshaller(request))
                .setResponseMarshaller(ProtoLiteUtils.marshaller(response))
                .build();
        ServerCalls.UnaryMethod<Q, R> call = (req, observer) -> {
            observer.onNext(handler.apply(req));
            observer.onCompleted();
        };
        return new Object[]{descriptor, ServerCalls.asyncUnaryCall(call)};
    }
}
