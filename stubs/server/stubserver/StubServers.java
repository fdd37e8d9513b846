/*
 * Starts the stand-ins of the app's servers on this machine: the REST API over HTTPS (port 443) and the
 * news, notification and logging gRPC services (plaintext, port 80). stubs/hosts points the app's host
 * names here. Run: see README ("Stub servers").
 */
package stubserver;

public class StubServers {
    private static RestServer rest;
    private static GrpcServices grpc;

    /** Starts both once for this JVM (tests call it before starting the app) and returns the REST server. */
    public static synchronized RestServer start() throws Exception {
        if (rest == null) {
            String dir = System.getProperty("stub.cert.dir", "target/stub-cert");
            rest = new RestServer(JsonApiStore.seeded()).start(Integer.getInteger("stub.rest.port", 443),
                    dir + "/stub-keystore.p12", "changeit".toCharArray());
            grpc = new GrpcServices().start(Integer.getInteger("stub.grpc.port", 80));
        }
        return rest;
    }

    public static GrpcServices grpc() {
        return grpc;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub servers: REST https://salonapp.example/api/v2/ (port 443), gRPC news/notification/logging (port 80)");
        Thread.currentThread().join();
    }
}
