/*
 * Stand-ins of the app's gRPC services (plaintext, port 80): news lists the items of stubs/server/news.json
 * and records what was viewed and opened; notification records tracked notifications; logging records
 * what it is sent. The app reaches logging over TLS (port 443), which startTls hands on to this server.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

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
    private InetSocketAddress plaintext;
    private SSLServerSocket tls;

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

    public GrpcServices start(InetSocketAddress address) throws Exception {
        plaintext = address;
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

    /**
     * Listens with TLS (HTTP/2 chosen by ALPN, the key in the PKCS12 keystore made by scripts/stub-cert.sh) and hands
     * each connection on to the plaintext server: the app reaches logging this way.
     */
    public GrpcServices startTls(InetSocketAddress address, String keystore, char[] password) throws Exception {
        tls = (SSLServerSocket) RestServer.sslContext(keystore, password).getServerSocketFactory().createServerSocket();
        tls.bind(address);
        background(() -> {
            while (!tls.isClosed()) {
                SSLSocket client = (SSLSocket) tls.accept();
                String[] h2 = {"h2"};
                if (client.getClass().getName().startsWith("org.conscrypt.")) {
                    // Conscrypt, the TLS provider that the tests' Android host puts first, takes ALPN through its own API
                    Class.forName("org.conscrypt.Conscrypt", true, client.getClass().getClassLoader())
                            .getMethod("setApplicationProtocols", SSLSocket.class, String[].class).invoke(null, client, h2);
                } else {
                    SSLParameters params = client.getSSLParameters();
                    // Java 9's SSLParameters.setApplicationProtocols, called by name as this code builds for Java 8
                    SSLParameters.class.getMethod("setApplicationProtocols", String[].class).invoke(params, (Object) h2);
                    client.setSSLParameters(params);
                }
                Socket service = new Socket(plaintext.getAddress(), plaintext.getPort());
                background(() -> pump(client, service));
                background(() -> pump(service, client));
            }
            return null;
        });
        return this;
    }

    private static void background(Callable<?> job) {
        Thread t = new Thread(() -> {
            try {
                job.call();
            } catch (Exception ignored) {
                // a closed socket ends the job
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static Void pump(Socket from, Socket to) throws IOException {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } finally {
            from.close();
            to.close();
        }
        return null;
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
