/*
 * Starts the stand-ins of the app's servers on this machine: the REST API over HTTPS (port 443) and the
 * news, notification and logging gRPC services (plaintext, port 80; logging also with TLS, port 443).
 * stubs/hosts points the app's host names here. Run: see README ("Stub servers").
 */
package stubserver;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StubServers {
    private static RestServer rest;
    private static GrpcServices grpc;

    /** Starts both once for this JVM (tests call it before starting the app) and returns the REST server. */
    public static synchronized RestServer start() throws Exception {
        if (rest == null) {
            String dir = System.getProperty("stub.cert.dir", "target/stub-cert");
            // each listens where the hosts file puts the app's host names (stubs/hosts: this machine)
            rest = new RestServer(JsonApiStore.seeded()).start(new InetSocketAddress(InetAddress.getByName("salonapp.example"), 443),
                    dir + "/stub-keystore.p12", "changeit".toCharArray());
            grpc = new GrpcServices().start(new InetSocketAddress(InetAddress.getByName("news.salonbooking.example"), 80))
                    .startTls(new InetSocketAddress(InetAddress.getByName("logging.salonapp.example"), 443), dir + "/stub-keystore.p12", "changeit".toCharArray());
        }
        return rest;
    }

    public static GrpcServices grpc() {
        return grpc;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub servers: REST https://salonapp.example/api/v2/ (port 443), gRPC news/notification (port 80), logging (TLS, port 443)");
        Thread.currentThread().join();
    }
}
