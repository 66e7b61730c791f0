/*
 * Stand-in for the servers the app talks to: its own API at R.string.domain_app and the other
 * hosts the code names, all answered by a JDK HttpServer on port 80 of 127.0.0.1 from the catalogue in
 * stubs/data. stubs/hosts maps those host names to 127.0.0.1 (-Djdk.net.hosts.file); tests and
 * the start run it in-process. Each area's endpoints register themselves in start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    public static class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers = new HashMap<>();

        Request(HttpExchange exchange, byte[] body) {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parse(exchange.getRequestURI().getRawQuery());
            form = parse(new String(body, StandardCharsets.UTF_8));
            for (String name : exchange.getRequestHeaders().keySet())
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }

        public String param(String name) {
            return query.containsKey(name) ? query.get(name) : form.get(name);
        }
    }

    public static class Response {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new HashMap<>();

        public static Response json(String json) {
            Response response = new Response();
            response.body = json.getBytes(StandardCharsets.UTF_8);
            return response;
        }

        public static Response bytes(String contentType, byte[] body) {
            Response response = new Response();
            response.contentType = contentType;
            response.body = body;
            return response;
        }

        public static Response status(int status) {
            Response response = new Response();
            response.status = status;
            return response;
        }

        public static Response redirect(String location) {
            Response response = status(302);
            response.headers.put("Location", location);
            return response;
        }
    }

    public interface Handler {
        /** @return the answer, or null when this handler does not serve the request */
        Response handle(Request request) throws IOException;
    }

    private static HttpServer server;
    private static final Map<String, Handler> routes = new LinkedHashMap<>();
    private static final Map<String, Handler> apiMethods = new HashMap<>();
    /** Every request served, as "host path?query", newest last. */
    public static final java.util.List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The app's own API host, as R.string.domain_app names it. */
    public static final String API_HOST = "music-api.example";

    /**
     * Starts the server and registers every area's endpoints. A Robolectric sandbox has its own
     * copy of these classes; the sandbox that calls start() last takes port 80 over from another.
     */
    public static synchronized void start() {
        Object running = System.getProperties().get("standin.server");
        if (server != null && running == server)
            return;
        if (running != null)
            ((HttpServer) running).stop(0);
        if (server == null) {
            route(API_HOST, "/api/api.php", new Handler() {
                @Override
                public Response handle(Request request) throws IOException {
                    Handler method = apiMethods.get(request.param("method"));
                    return method == null ? null : method.handle(request);
                }
            });
            route(API_HOST, "/media/", new Handler() {
                @Override
                public Response handle(Request request) throws IOException {
                    return file(request.path.substring(1));
                }
            });
            Endpoints.registerAll();
        }
        try {
            // Bound where the hosts file puts the API host (127.0.0.1 in stubs/hosts).
            server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName(API_HOST), 80), 50);
        } catch (IOException e) {
            throw new IllegalStateException("The stand-in server needs port 80 at " + API_HOST, e);
        }
        server.createContext("/", StandInServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.getProperties().put("standin.server", server);
    }

    /** Serves requests to the host whose path starts with the prefix. */
    public static void route(String host, String pathPrefix, Handler handler) {
        routes.put(host + pathPrefix, handler);
    }

    /** Serves <domain_app>/api/api.php?method=name. */
    public static void api(String name, Handler handler) {
        apiMethods.put(name, handler);
    }

    /** A file of stubs/data, e.g. "media/luz_de_mar.mp3", or 404. */
    public static Response file(String relativePath) throws IOException {
        java.io.File file = new java.io.File(Catalogue.DATA, relativePath);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(Catalogue.DATA.getCanonicalPath()))
            return Response.status(404);
        String type = relativePath.endsWith(".mp3") ? "audio/mpeg" : relativePath.endsWith(".png") ? "image/png"
                : relativePath.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        // The whole file is always sent with status 200 and any Range header is ignored, so a
        // player that seeks in a stream gets the file from its start again, though HTTP lets a
        // server answer a range request with 206 and only the asked bytes.
        return Response.bytes(type, java.nio.file.Files.readAllBytes(file.toPath()));
    }

    /** The URL at which the server hands out a file of stubs/data. */
    public static String fileUrl(String relativePath) {
        return "http://" + API_HOST + "/" + relativePath;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Request request = new Request(exchange, body);
        log.add(request.host + exchange.getRequestURI());
        Response response = null;
        try {
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if ((request.host + request.path).startsWith(route.getKey())) {
                    response = route.getValue().handle(request);
                    if (response != null)
                        break;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = Response.status(500);
        }
        if (response == null)
            response = Response.status(404);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> header : response.headers.entrySet())
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return values;
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            try {
                if (equals > 0)
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
        }
        return values;
    }
}
