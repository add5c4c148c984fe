/*
 * Stand-in for the app's web service, which can't be had here: a small working replacement on
 * 127.0.0.1 ports 80 (http) and 443 (https), routed by path (the host is ignored), over an in-memory
 * store loaded from the seed files in stubs/server/seed. Each endpoint computes its reply from the
 * store and the request's parameters, in the JSON envelope the app parses.
 *
 * Usage: StubServer <seed dir> <keystore.p12> <keystore password> [address, 127.0.0.1 by default]
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** A route: computes the reply to one request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    final Map<String, Route> routes = new HashMap<>();
    final Store store;

    StubServer(Store store) {
        this.store = store;
        ShopRoutes.register(this);
        AccountRoutes.register(this);
        FacebookRoutes.register(this);
        CollectionRoutes.register(this);
        DeviceRoutes.register(this);
        DeviceOptionRoutes.register(this);
        ScheduleRoutes.register(this);
        UploadRoutes.register(this);
        SearchRoutes.register(this);
        MypageRoutes.register(this);
        BluetoothRoutes.register(this);
    }

    /** Adds a route for a path such as "/mobileInsertUserInfo.do". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * The route of a path (runs of "/" taken as one): the path itself, or without a Graph API version
     * first ("/v7.0/me"); else a route with "*" for one of its segments (as Graph's albums of a user),
     * that segment going to {@code request.wild}.
     */
    Route find(String path, Request request) {
        path = path.replaceAll("/+", "/");
        for (String p : new String[]{path, path.replaceFirst("^/v[0-9.]+/", "/")}) {
            if (routes.containsKey(p)) {
                return routes.get(p);
            }
            String[] parts = p.split("/", -1);
            for (int i = 1; i < parts.length; i++) {
                String[] pattern = parts.clone();
                pattern[i] = "*";
                if (routes.containsKey(String.join("/", pattern))) {
                    request.wild = parts[i];
                    return routes.get(String.join("/", pattern));
                }
            }
        }
        return null;
    }

    void handle(HttpExchange exchange) {
        try {
            Request request = Request.read(exchange);
            String path = exchange.getRequestURI().getPath();
            Route route = find(path, request);
            Reply reply;
            if (route == null) {
                reply = Reply.status(404, "no route " + exchange.getRequestURI().getPath());
            } else {
                synchronized (store) {
                    reply = route.handle(request);
                }
            }
            System.out.println("stub-server " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + request.params + " -> " + reply.status);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        Store store = Store.load(new File(args[0]));
        StubServer server = new StubServer(store);
        String address = args.length > 3 ? args[3] : "127.0.0.1";

        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();

        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::handle);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        System.out.println("stub-server listening on " + address + " ports 80 and 443");
    }
}
