/*
 * Sends the app's GET, POST, PUT and DELETE calls to the backend through one OkHttp client held by
 * a lazily created singleton. Each send method joins a fixed base address (passed through
 * serverAddress, so the osp.server property can redirect it) with a path and query built by
 * parasUrl. It then adds the same fixed headers, plus a Bearer token when one is given, and
 * executes the call synchronously on the calling thread. The reply body is inflated with HttpUtils
 * when the server marks it gzip, printed with the URL, and returned; an IOException yields null
 * instead.
 */
package com.quavania.app.android.osp.net;

import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http服务
 */
public class HttpConnectionService {


    /**
     * Declared volatile so that threads which find it non-null outside the lock see a fully
     * constructed object.
     */
    private static volatile HttpConnectionService instance;
    public static final MediaType POST_APPLICATION_JSON =
            MediaType.get("application/json; charset=utf-8");
    public static final MediaType POST_ACCEPT_JSON =
            MediaType.get("application/json; charset=utf-8");
    /**
     * Media type of the POST and PUT bodies; its charset makes RequestBody.create encode the
     * string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * Built once in the constructor and reused by every send method, so all calls share its
     * connection pool and timeouts.
     */
    private OkHttpClient okHttpClient;
    /**
     * Guards only the creation in getInstance; the send methods take no lock.
     */
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * Checks instance once without the lock and again under it, so two threads racing on first use
     * create only one service.
     */
    public static HttpConnectionService getInstance() {
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new HttpConnectionService();
            }
            lock.unlock();
        }
        return instance;

    }

    /**
     * A backend address as the app should use it: when the system property osp.server
     * (scheme://host:port) is set, it replaces the address's scheme and host; unset, the address
     * stays as given.
     */
    public static String serverAddress(String url) {
        String server = System.getProperty("osp.server");
        // The pattern matches the scheme, the :// and everything up to the first slash, so only
        // that part is replaced and the path and query after it are kept. A url without :// is
        // returned unchanged because nothing matches. quoteReplacement keeps a $ or backslash in
        // the property from being read as a group reference.
        return StringUtils.isNullOrEmpty(server) ? url : url.replaceFirst("^[^:/]+://[^/]*", Matcher.quoteReplacement(server));
    }

    /**
     * 创建okHttpCilient
     */
    private HttpConnectionService() {
        // The timeouts are given in milliseconds. 120000 ms is 120 s for read and write, and
        // 1200000 ms for connect is 20 minutes.
        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true) //失败重发，默认true
                .readTimeout(120000L, TimeUnit.MILLISECONDS) //读取超时
                .writeTimeout(120000L, TimeUnit.MILLISECONDS)//写入超时
                .connectTimeout(1200000L, TimeUnit.MILLISECONDS) //连接超时
                .build();
    }


    /**
     * get 请求
     */
    public String sendGetRequest(String url, Map<String, String> paras, String token, String content) {


        // The base always comes first and the url argument is only a path: url users with {id=7}
        // gives the base followed by /users?id=7. A full address passed here would be appended
        // after the base.
        url = serverAddress("https://android.service.example") + this.parasUrl(url, paras);
        Request request = null;

        // Without a token the request carries no Authorization header at all.
        if (StringUtils.isNotNullAndEmpty(token)) {
            String tokenArgus = "Bearer " + token;
            request = new Request.Builder()
                    .url(url)
                    .header("EVersion", "v1")
                    .header("Accept", "application/json; charset=utf-8")
                    .header("channel", "OSP_APP_ANDROID")
                    .header("Accept-Encoding", "gzip")
                    .header("Authorization", tokenArgus)
                    .get()//表示要执行get动作
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .header("EVersion", "v1")
                    .header("Accept", "application/json; charset=utf-8")
                    .header("channel", "OSP_APP_ANDROID")
                    .header("Accept-Encoding", "gzip")
                    .get()//表示要执行get动作
                    .build();
        }

        // execute blocks until the reply arrives or a timeout throws, so callers must be off the
        // Android main thread. try-with-resources closes the response and releases its connection.
        try (Response response = okHttpClient.newCall(request).execute()) {
            String responseBody = "";
            // Because Accept-Encoding is set by hand, OkHttp does not inflate the body itself, so
            // a gzip reply has to be decompressed here.
            if (StringUtils.equalStringNoCareUpperAndLower(response.header("Content-Encoding"), "gzip")) {
                // uncompressToString returns null when the gzip data cannot be read, so this path
                // can also give null.
                responseBody = HttpUtils.uncompressToString(response.body().byteStream(), "UTF-8");
            } else {
                responseBody = response.body().string();
            }
            System.out.println(url);
            System.out.println(responseBody);

            // The HTTP status is not checked: the body of an error reply is returned exactly like
            // a success body.
            return responseBody;

        } catch (IOException ioex) {
        }

        // Any IOException, whether from connect, timeout or read, ends here. The caller gets null,
        // unlike an empty body, which gives "".
        return null;
    }


    /**
     * post 请求
     */
    public String sendPostRequest(String url, Map<String, String> paras, String noticeContent, String token) {

        // noticeContent is sent as the JSON body as is, without any check that it is JSON.
        RequestBody body = RequestBody.create(noticeContent, JSON);
        // Same URL rule as the GET method: fixed base plus the path and query from parasUrl.
        url = serverAddress("https://android.service.example") + this.parasUrl(url, paras);

        Request request = null;
        if (StringUtils.isNotNullAndEmpty(token)) {
            String tokenArgus = "Bearer " + token;
            request = new Request.Builder()
                    .url(url)
                    .header("EVersion", "v1")
                    .header("Accept", "application/json; charset=utf-8")
                    .header("channel", "OSP_APP_ANDROID")
                    .header("Accept-Encoding", "gzip")
                    .header("Authorization", tokenArgus)
                    .post(body)  //表示要执行post动作
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .header("EVersion", "v1")
                    .header("Accept", "application/json; charset=utf-8")
                    .header("channel", "OSP_APP_ANDROID")
                    .header("Accept-Encoding", "gzip")
                    .post(body)  //表示要执行post动作
                    .build();
        }


        // Reply handling matches the GET method: gzip check, print, then return the body text.
        try (Response response = okHttpClient.newCall(request).execute()) {
            String responseBody = "";
            if (StringUtils.equalStringNoCareUpperAndLower(response.header("Content-Encoding"), "gzip")) {
                responseBody = HttpUtils.uncompressToString(response.body().byteStream(), "UTF-8");
            } else {
                responseBody = response.body().string();
            }
            System.out.println(url);
            System.out.println(responseBody);

            return responseBody;

        } catch (IOException ioex) {
        }

        // Reached only when the call or the body read throws IOException.
        return null;
    }


    /**
     * put 请求
     */
    public String sendPutRequest(String url, Map<String, String> paras, String paraContent, String token) {

        // paraContent becomes the JSON body of the PUT, encoded as UTF-8.
        RequestBody body = RequestBody.create(paraContent, JSON);
        url = serverAddress("https://android.service.example") + this.parasUrl(url, paras);
        Request request = null;
        if (StringUtils.isNotNullAndEmpty(token)) {
            String tokenArgus = "Bearer " + token;
            request = new Request.Builder()
                    .url(url)
                    .header("EVersion", "v1")
                    .header("Accept", "application/json; charset=utf-8")
                    .header("channel", "OSP_APP_ANDROID")
                    .header("Accept-Encoding", "gzip")
                    .header("Authorization", tokenArgus)
                    .put(body)  //表示要执行put动作
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .header("EVersion", "v1")
                    .header("Accept", "application/json; charset=utf-8")
                    .header("channel", "OSP_APP_ANDROID")
                    .header("Accept-Encoding", "gzip")
                    .put(body)  //表示要执行put动作
                    .build();
        }
        // Same blocking execute and gzip handling as the other send methods.
        try (Response response = okHttpClient.newCall(request).execute()) {
            String responseBody = "";
            if (StringUtils.equalStringNoCareUpperAndLower(response.header("Content-Encoding"), "gzip")) {
                responseBody = HttpUtils.uncompressToString(response.body().byteStream(), "UTF-8");
            } else {
                responseBody = response.body().string();
            }
            System.out.println(url);
            System.out.println(responseBody);


            return responseBody;

        } catch (IOException ioex) {
        }

        return null;
    }


    /**
     * del 请求
     */
    public String sendDelRequest(String url, Map<String, String> paras, String token) {


        // DELETE sends no body, so any data the server needs must travel in paras as query
        // parameters.
        url = serverAddress("https://android.service.example") + this.parasUrl(url, paras);
        Request request = null;
        if (StringUtils.isNotNullAndEmpty(token)) {
            String tokenArgus = "Bearer " + token;
            request = new Request.Builder()
                    .url(url)
                    .header("EVersion", "v1")
                    .header("Accept", "application/json; charset=utf-8")
                    .header("channel", "OSP_APP_ANDROID")
                    .header("Accept-Encoding", "gzip")
                    .header("Authorization", tokenArgus)
                    .delete()//表示要执行delete动作
                    .build();

        } else {
            request = new Request.Builder()
                    .url(url)
                    .header("EVersion", "v1")
                    .header("Accept", "application/json; charset=utf-8")
                    .header("channel", "OSP_APP_ANDROID")
                    .header("Accept-Encoding", "gzip")
                    .delete()//表示要执行delete动作
                    .build();
        }
        try (Response response = okHttpClient.newCall(request).execute()) {
            String responseBody = "";
            if (StringUtils.equalStringNoCareUpperAndLower(response.header("Content-Encoding"), "gzip")) {
                responseBody = HttpUtils.uncompressToString(response.body().byteStream(), "UTF-8");
            } else {
                responseBody = response.body().string();
            }
            System.out.println(url);
            System.out.println(responseBody);

            return responseBody;

        } catch (IOException ioex) {
        }
        // null marks a failed call, as in the other send methods.
        return null;

    }


    private String parasURLWithStart(String url) {

        if (!url.startsWith("/")) {
            return "/" + url;
        } else {
            return url;
        }

    }

    /**
     * Builds the path and query. It prepends a slash when url lacks one, then appends URL-encoded
     * key=value pairs joined by &. An entry whose value is null or empty is left out: users with
     * {id=7, q=""} gives /users?id=7, and the value a b is encoded as a+b.
     */
    private String parasUrl(String url, Map<String, String> paras) {
        StringBuffer url_str = new StringBuffer("");
        HttpConnectionService service = this;
        if (url.startsWith("/")) {
            url_str.append(url);
        } else {
            url_str.append("/");
            url_str.append(url);
        }
        if (MapUtils.isNotEmpty(paras)) {
            url_str.append("?");
            // Entries are appended in the order MapUtils.iterator visits them, and each kept pair
            // ends with &.
            MapUtils.iterator(paras, (map, key, value) -> {
                String encodeKey = service.getEncodeString(key);
                String encodeValue = service.getEncodeString(value);
                if (StringUtils.isNotNullAndEmpty(encodeValue)) {
                    url_str.append(encodeKey);
                    url_str.append("=");
                    url_str.append(encodeValue);
                    url_str.append("&");
                }

            });
            // Drops the last character. That is the trailing & or, when every value was empty, the
            // lone ?, so {q=""} gives just /users.
            url_str.delete(url_str.length() - 1, url_str.length());
        }
        return url_str.toString();
    }

    /**
     * Null or empty input gives "", which parasUrl uses to skip the pair.
     */
    private String getEncodeString(String param) {
        if (StringUtils.isNullOrEmpty(param)) {
            return "";
        }
        String value = "";
        try {
            value = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            value = "";
        }
        return value;
    }


}
