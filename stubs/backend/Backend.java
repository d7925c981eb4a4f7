/*
 * Stand-in for the app's backend server (the one HTTPS server behind every https://<host>.example/ URL the
 * app calls). The real server cannot be had; this one keeps its state in memory and serves the paths the app
 * calls from what earlier calls stored. The JVM reaches it through a hosts file that maps each host name to
 * 127.0.0.1 (stubs/backend/hosts, -Djdk.net.hosts.file) and a trust store holding its self-signed certificate
 * (made by tools/backend-cert.sh, -Djavax.net.ssl.trustStore). Tests start it in-process; so does the start.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** A group of paths with its own state. */
    public interface Module {
        void routes(Map<String, Route> routes);

        void reset();
    }

    public interface Route {
        /** Returns a {@link Reply}, or any other object as the envelope's data. */
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a route to answer with the envelope's error code and message. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Gson GSON = new Gson();
    private static final List<Module> MODULES = new ArrayList<>();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpsServer server;

    static {
        add(new Accounts());
        add(new Files());
        add(new AppInfo());
        add(new Syq());
        add(new Shop());
        add(new Syb());
        add(new Members());
        add(new Profile());
        add(new UserCollection());
        add(new NiceNumbers());
        add(new Billing());
        add(new Lottery());
        add(new Points());
        add(new Contacts());
    }

    private Backend() {
    }

    private static void add(Module module) {
        MODULES.add(module);
        module.routes(ROUTES);
    }

    /** Starts the server on 127.0.0.1:443 once per process. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Backend::serve);
        server.start();
    }

    /** Forgets everything stored, as a freshly started server. */
    public static synchronized void reset() {
        for (Module module : MODULES) {
            module.reset();
        }
    }

    private static void serve(HttpExchange exchange) {
        try {
            byte[] body;
            String type = "application/json; charset=utf-8";
            int status = 200;
            Call call = new Call(exchange);
            Route route = ROUTES.get(call.path);
            Object result;
            if (route == null) {
                result = Files.serve(call);
            } else {
                synchronized (Backend.class) {
                    try {
                        result = route.handle(call);
                    } catch (Failure f) {
                        result = Reply.fail(f.code, f.getMessage());
                    }
                }
            }
            if (result == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof Reply && ((Reply) result).raw != null) {
                body = ((Reply) result).raw;
                type = ((Reply) result).type;
            } else {
                Reply reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
                body = GSON.toJson(reply.envelope()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the exchange is closed below
            }
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
