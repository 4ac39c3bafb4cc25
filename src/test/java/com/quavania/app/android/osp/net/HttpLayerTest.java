/*
 * Checks the app's HTTP path against a real local com.sun.net.httpserver server. Each test builds
 * a RequestParam and HttpCollectionThread.sendRequest sends it. The reply comes back as a Message
 * on the main looper, through the notification registered on an ItemAction. The server records
 * every request as a Seen in a queue and picks its reply by how the path ends, so a test chooses
 * the reply by the path it sends. startServer points osp.server at the server before each test,
 * and stopServer clears it afterwards.
 */
package com.quavania.app.android.osp.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.quavania.app.android.osp.OSPAndroidApplication;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The HTTP layer as the actions use it (RequestParam, HttpCollectionThread, HttpConnectionService,
 * a DataPoolAdapter's handler on the main looper, UploadFileAction), against a local server that
 * osp.server points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OSPAndroidApplication.class)
public class HttpLayerTest {

    /**
     * The default reply: code "0" with data, paging fields and ext, which ItemResponse maps into
     * an Item and a string map.
     */
    private static final String OK = "{\"code\":\"0\",\"msg\":\"ok\",\"currentPage\":1,\"totalPage\":3,\"total\":25,"
            + "\"data\":{\"name\":\"甲\",\"count\":2},\"ext\":{\"k\":\"v\"}}";

    /** What the server got: method, raw path, raw query, headers, body. */
    static class Seen {
        String method, path, query, body;
        Headers headers;
    }

    public static class Item {
        public String name;
        public Integer count;
    }

    /**
     * Fixes RestfulResult's two type parameters so that the reply's data and ext parse into Item
     * and Map<String, String>.
     */
    public static class ItemResponse extends RestfulResult<Item, Map<String, String>> {
    }

    /** The smallest action: sends one request and hands the reply to its handlers. */
    public static class ItemAction extends DataPoolAdapter<ItemResponse, ItemResponse> {
        @Override
        public void executeReturn(ItemResponse data) {
            execute(data);
        }
    }

    private HttpServer server;
    private final LinkedBlockingQueue<Seen> seen = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for osp.server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            Seen s = new Seen();
            s.method = ex.getRequestMethod();
            s.path = ex.getRequestURI().getRawPath();
            // The raw path and query keep their percent-encoding as sent, so the encoding test
            // compares exact text.
            s.query = ex.getRequestURI().getRawQuery();
            s.headers = ex.getRequestHeaders();
            s.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(s);
            // The reply depends on how the path ends: /fail carries a code and a message,
            // /fail-quiet a code only, /upload a file path, and /garbled text that isn't JSON.
            // Anything else gets OK.
            String reply = s.path.endsWith("/fail") ? "{\"code\":\"1\",\"msg\":\"库存不足\"}"
                    : s.path.endsWith("/fail-quiet") ? "{\"code\":\"9\"}"
                    : s.path.endsWith("/upload") ? "{\"code\":\"0\",\"data\":{\"httpPath\":\"http://img/1.png\"}}"
                    : s.path.endsWith("/garbled") ? "<html>busy</html>"
                    : OK;
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // For /gzip the OK body is compressed with the app's own HttpUtils.compress and marked
            // gzip, so the client must inflate it.
            if (s.path.endsWith("/gzip")) {
                bytes = HttpUtils.compress(reply, "UTF-8");
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            if (s.path.endsWith("/empty")) {
                // A length of -1 sends the headers with no body.
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
            ex.close();
        });
        server.start();
        // Every request the app makes in a test is aimed at this property, which is how the
        // requests reach this server.
        System.setProperty("osp.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("osp.server");
        server.stop(0);
    }

    /**
     * Each Message is copied with Message.obtain because the looper recycles the original after
     * dispatch. The list fills later, on the main looper, so callers must await it.
     */
    private List<Message> send(String method, String url, Map<String, String> param, String data, String token) {
        List<Message> got = new ArrayList<>();
        ItemAction action = new ItemAction();
        action.registerDataNotification(message -> got.add(Message.obtain(message)));
        RequestParam requestParam = new RequestParam();
        requestParam.setMethod(method);
        requestParam.setUrl(url);
        requestParam.setParam(param);
        requestParam.setData(data);
        requestParam.setToken(token);
        requestParam.setClz(ItemResponse.class);
        requestParam.setDataPoolAdapter(action);
        HttpCollectionThread.sendRequest(requestParam);
        return got;
    }

    private static void await(List<?> got) throws InterruptedException {
        // Idles the main looper up to 250 times, 20 ms apart (about 5 s), so replies posted from
        // the request thread get delivered.
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Seen nextSeen() throws InterruptedException {
        // The server handler runs on its own thread, and the queue hands its record over with a
        // 5-second limit.
        Seen s = seen.poll(5, TimeUnit.SECONDS);
        assertTrue("server got the request", s != null);
        return s;
    }

    @Test
    public void fourMethodsCarryHeadersTokenAndBodyAndDeliverTypedReply() throws Exception {
        for (String method : new String[]{"GET", "POST", "PUT", "DELETE"}) {
            List<Message> got = send(method, "/e-customer/on-shop/data/x", null, "{\"a\":1}", "tk1");
            await(got);
            Seen s = nextSeen();
            assertEquals(method, s.method);
            assertEquals("/e-customer/on-shop/data/x", s.path);
            assertEquals("v1", s.headers.getFirst("EVersion"));
            assertEquals("application/json; charset=utf-8", s.headers.getFirst("Accept"));
            assertEquals("OSP_APP_ANDROID", s.headers.getFirst("channel"));
            assertEquals("gzip", s.headers.getFirst("Accept-Encoding"));
            assertEquals("Bearer tk1", s.headers.getFirst("Authorization"));
            // Only POST and PUT send the body and a JSON content type; GET and DELETE arrive with
            // an empty body.
            boolean hasBody = method.equals("POST") || method.equals("PUT");
            assertEquals(hasBody ? "{\"a\":1}" : "", s.body);
            if (hasBody) {
                assertEquals("application/json; charset=utf-8", s.headers.getFirst("Content-Type"));
            }
            assertEquals(1, got.size());
            assertEquals(DataPoolAdapter.RESULT, got.get(0).what);
            ItemResponse reply = (ItemResponse) got.get(0).obj;
            assertEquals("甲", reply.getData().name);
            assertEquals(Integer.valueOf(2), reply.getData().count);
            assertEquals("v", reply.getExt().get("k"));
            // The reply's total of 25 arrives as a Long.
            assertEquals(Long.valueOf(25), reply.getTotal());
        }
        // Without a token, no Authorization header is sent at all.
        await(send("GET", "/e/no-token", null, null, null));
        assertNull(nextSeen().headers.getFirst("Authorization"));
    }

    @Test
    public void gzipReplyIsInflated() throws Exception {
        List<Message> got = send("GET", "/e/gzip", null, null, "tk");
        await(got);
        assertEquals("甲", ((ItemResponse) got.get(0).obj).getData().name);
    }

    @Test
    public void emptyReplyGivesNoCallback() throws Exception {
        List<Message> got = send("POST", "/e/empty", null, "{}", "tk");
        // Once the server has answered, the looper is idled for about 300 ms (15 times 20 ms), and
        // no message may arrive.
        nextSeen();
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(got.isEmpty());
    }

    @Test
    public void failureCodeGivesErrorWithServerTextOrDefault() throws Exception {
        List<Message> got = send("PUT", "/e/fail", null, "{}", "tk");
        await(got);
        assertEquals(DataPoolAdapter.ERROR, got.get(0).what);
        // Code "1" delivers ERROR with the server's msg; code "9" without a msg falls back to the
        // default text.
        assertEquals("库存不足", got.get(0).obj);
        got = send("GET", "/e/fail-quiet", null, null, "tk");
        await(got);
        assertEquals("未知异常，可能网络问题!", got.get(0).obj);
    }

    @Test
    public void queryIsEncodedAndEmptyValuesDropped() throws Exception {
        Map<String, String> param = new LinkedHashMap<>();
        // Space becomes +, / becomes %2F and 中 its UTF-8 bytes %E4%B8%AD. Blank and null values
        // are dropped while the order of the rest is kept, and e/list gains its missing leading
        // slash.
        param.put("q", "a b/中");
        param.put("blank", "");
        param.put("none", null);
        param.put("page", "1");
        await(send("GET", "e/list", param, null, "tk"));
        Seen s = nextSeen();
        assertEquals("/e/list", s.path);
        assertEquals("q=a+b%2F%E4%B8%AD&page=1", s.query);

        Map<String, String> onlyBlank = new LinkedHashMap<>();
        onlyBlank.put("blank", "");
        // When every value is dropped no query is sent at all, so the raw query is null.
        await(send("DELETE", "/e/list", onlyBlank, null, "tk"));
        s = nextSeen();
        assertEquals("/e/list", s.path);
        assertNull(s.query);
    }

    @Test
    public void pictureUploadGoesToOspServerAndReturnsPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = File.createTempFile("pic", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(getMainLooper(), message -> got.add(Message.obtain(message)));
        // The URL names another host, yet the request arrives here with its path kept, so the
        // upload's host comes from osp.server.
        UploadFileAction.uploadPicture(activity, file.getPath(), "https://api.example/e-customer/on-shop/upload", handler);
        await(got);
        Seen s = nextSeen();
        assertEquals("POST", s.method);
        assertEquals("/e-customer/on-shop/upload", s.path);
        assertTrue(s.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(s.body.contains("name=\"file\""));
        // what 1 carries the returned httpPath; the failure below arrives as what 2.
        assertEquals(1, got.get(0).what);
        assertEquals("http://img/1.png", got.get(0).obj);

        // A reply that isn't JSON still reaches the handler, as a failure.
        got.clear();
        UploadFileAction.uploadPicture(activity, file.getPath(), "https://api.example/e-customer/on-shop/garbled", handler);
        await(got);
        assertEquals(2, got.get(0).what);
    }
}
