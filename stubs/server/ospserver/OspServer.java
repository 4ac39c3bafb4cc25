/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: a small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver, JSON by Jackson).
 */
package ospserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * The server: routing, the token check and the reply shape {code, msg, currentPage, totalPage,
 * total, data, ext} ("0" for success). Each area's endpoints are registered by a class of their
 * own (CoreApi...) from the constructor; their handlers run one at a time under the store's lock.
 * Start it in-process with {@link #start()}, or alone with {@link #main}.
 */
public class OspServer {

    /** One endpoint: returns a {@link Reply}, a {@link Raw} body, or the data of a success. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A failure reply with a code other than "0" and the message the app shows. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String msg) {
            this("1", msg);
        }

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply in the shape the app reads. */
    public static class Reply {
        public String code = "0";
        public String msg = "成功";
        public Integer currentPage = 1;
        public Integer totalPage = 1;
        public Long total;
        public Object data;
        public Object ext;

        public static Reply ok(Object data) {
            Reply reply = new Reply();
            reply.data = data;
            reply.total = data instanceof List ? (long) ((List<?>) data).size() : data == null ? 0L : 1L;
            return reply;
        }

        /** One page of the list, from the params page (1-based, default 1) and size (default 20). */
        public static Reply page(List<?> all, Req req) {
            int size = Math.max(1, req.intParam("size", 20));
            int page = Math.max(1, req.intParam("page", 1));
            int from = Math.min(all.size(), (page - 1) * size);
            Reply reply = ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
            reply.currentPage = page;
            reply.total = (long) all.size();
            reply.totalPage = (all.size() + size - 1) / size;
            return reply;
        }

        public Reply ext(Object ext) {
            this.ext = ext;
            return this;
        }

        static Reply fail(String code, String msg) {
            Reply reply = new Reply();
            reply.code = code;
            reply.msg = msg;
            reply.total = 0L;
            return reply;
        }
    }

    /** A reply that is not JSON: a file or a page. */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One part of a multipart/form-data body. */
    public static class Part {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A request as the handlers see it. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** The values of the route's {…} path segments, in order. */
        public final List<String> pathVars = new ArrayList<>();
        public final byte[] body;
        /** The server's own address, e.g. http://127.0.0.1:43210, for links in replies. */
        public final String base;
        final String contentType;
        /** The logged-in staff member (for routes that want the token) and the token. */
        public Map<String, Object> staff;
        public String token;

        Req(String method, String path, Map<String, String> params, byte[] body, String contentType, String base) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.contentType = contentType;
            this.base = base;
        }

        /** The query parameter, or null when absent or empty. */
        public String param(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        public int intParam(String name, int otherwise) {
            try {
                return param(name) == null ? otherwise : Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The JSON body as a map; an empty map when there is none. */
        public Map<String, Object> json() throws IOException {
            if (body.length == 0) {
                return new LinkedHashMap<>();
            }
            return Store.JSON.readValue(body, new TypeReference<LinkedHashMap<String, Object>>() { });
        }

        /** The named part of a multipart/form-data body, or null. */
        public Part part(String name) {
            String marker = "boundary=";
            int at = contentType == null ? -1 : contentType.indexOf(marker);
            if (at < 0) {
                return null;
            }
            String boundary = contentType.substring(at + marker.length()).split(";")[0].replace("\"", "").trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
                if (headersEnd < 0 || next < 0) {
                    return null;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                if (name.equals(headerValue(headers, "name"))) {
                    String type = null;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            type = line.substring("content-type:".length()).trim();
                        }
                    }
                    byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                    return new Part(headerValue(headers, "filename"), type, content);
                }
                start = next + 2;
            }
            return null;
        }

        private static String headerValue(String headers, String key) {
            String marker = " " + key + "=\"";
            int at = headers.indexOf(marker);
            if (at < 0) {
                marker = ";" + key + "=\"";
                at = headers.indexOf(marker);
            }
            if (at < 0) {
                return null;
            }
            int from = at + marker.length();
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    private static class Entry {
        final String[] segments;
        final boolean needsToken;
        final Route route;

        Entry(String path, boolean needsToken, Route route) {
            this.segments = path.split("/");
            this.needsToken = needsToken;
            this.route = route;
        }
    }

    private static OspServer running;

    public final Store store;
    private final HttpServer http;
    private final String base;
    private final Map<String, List<Entry>> routes = new HashMap<>();

    private OspServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        CoreApi.register(this);
        HomeApi.register(this);
        PartnerApi.register(this);
        ProductApi.register(this);
        FinanceApi.register(this);
        VisitApi.register(this);
        ReportApi.register(this);
        SalesBackApi.register(this);
        PurchaseApi.register(this);
        SalesApi.register(this);
        StockApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "osp-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    /**
     * Starts the server on a free port of 127.0.0.1 (once; later calls return the same one) and
     * returns its address, e.g. "http://127.0.0.1:43210".
     */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new OspServer(0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the server", e);
            }
        }
        return running.base;
    }

    /** The running server (after {@link #start()}), e.g. for a test to look at its store. */
    public static synchronized OspServer get() {
        return running;
    }

    /** Runs the server alone, on the port given as the first argument or a free one. */
    public static void main(String[] args) throws Exception {
        running = new OspServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("OSP server: " + running.base);
        new CountDownLatch(1).await();
    }

    /** Adds an endpoint; a {…} path segment matches any one segment. */
    public void route(String method, String path, boolean needsToken, Route route) {
        routes.computeIfAbsent(method, k -> new ArrayList<>()).add(new Entry(path, needsToken, route));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object result;
        int status = 200;
        try {
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Req req = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query(rawQuery),
                    exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders().getFirst("Content-Type"), base);
            Entry entry = match(req);
            if (entry == null) {
                status = 404;
                result = Reply.fail("404", "接口不存在: " + req.method + " " + req.path);
            } else {
                synchronized (store) {
                    String failure = entry.needsToken ? authorize(req, exchange.getRequestHeaders().getFirst("Authorization")) : null;
                    if (failure != null) {
                        status = 401;
                        result = Reply.fail("401", failure);
                    } else {
                        result = entry.route.handle(req);
                    }
                }
            }
        } catch (Fail fail) {
            status = fail.code.equals("404") ? 404 : 200;
            result = Reply.fail(fail.code, fail.getMessage());
        } catch (Exception e) {
            status = 500;
            result = Reply.fail("500", "服务器错误: " + e);
        }
        if (result instanceof Raw) {
            Raw raw = (Raw) result;
            exchange.getResponseHeaders().set("Content-Type", raw.contentType);
            send(exchange, status, raw.bytes);
            return;
        }
        Reply reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
        byte[] json = Store.JSON.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        String accepts = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accepts != null && accepts.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(json);
            }
            json = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(exchange, status, json);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sets the request's staff from its Bearer token; returns the failure message, or null. */
    private String authorize(Req req, String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7) {
            return "请先登录";
        }
        req.token = authorization.substring(7).trim();
        Store.Session session = store.session(req.token);
        req.staff = session == null ? null : store.find("staff", "customerStaffCode", session.staffCode);
        if (req.staff == null) {
            return "登录已失效，请重新登录";
        }
        session.lastSeen = System.currentTimeMillis();
        return null;
    }

    private Entry match(Req req) {
        String[] segments = req.path.split("/");
        for (Entry entry : routes.getOrDefault(req.method, new ArrayList<>())) {
            if (entry.segments.length != segments.length) {
                continue;
            }
            List<String> vars = new ArrayList<>();
            boolean same = true;
            for (int i = 0; i < segments.length && same; i++) {
                if (entry.segments[i].startsWith("{")) {
                    vars.add(URLDecoder.decode(segments[i], StandardCharsets.UTF_8));
                } else {
                    same = entry.segments[i].equals(segments[i]);
                }
            }
            if (same) {
                req.pathVars.addAll(vars);
                return entry;
            }
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
