/*
 * Before each test this starts the in-process backend, resets its store to the seed, and logs in
 * as demo, keeping the returned token. call sends an optional JSON body with that token as a
 * bearer header and reads the JSON reply as a map. data checks that the reply's code is "0" and
 * unwraps its data.
 */
package com.quavania.app.android.osp.server;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Before;

import ospserver.OspServer;
import ospserver.Store;

/** Plain HTTP calls to the backend replacement, logged in as the seeded staff with a fresh store. */
public abstract class HttpTestBase {

    private String token;

    @Before
    public void login() throws Exception {
        OspServer.start();
        OspServer.get().store.reset();
        // The login request itself must go out without an Authorization header.
        token = null;
        token = (String) data(call("POST", "/eview/customer-staff/app-login", Map.of("login", "demo", "password", "123456"))).get("token");
    }

    protected static Map<?, ?> data(Map<?, ?> reply) {
        assertEquals(reply.toString(), "0", reply.get("code"));
        return (Map<?, ?>) reply.get("data");
    }

    protected Map<?, ?> call(String method, String path, Object body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(OspServer.start() + path).openConnection();
        http.setRequestMethod(method);
        if (token != null) {
            http.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            http.setRequestProperty("Content-Type", "application/json");
            http.setDoOutput(true);
            http.getOutputStream().write(Store.JSON.writeValueAsBytes(body));
        }
        // getInputStream throws on an HTTP error status, so a refusal that tests read through its
        // msg must come back with a success status.
        return Store.JSON.readValue(http.getInputStream(), Map.class);
    }
}
