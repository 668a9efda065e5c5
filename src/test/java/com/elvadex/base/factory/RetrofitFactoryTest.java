/*
 * Runs a real HTTP round trip from UserModelImpl.login to a local JDK HttpServer. The test points
 * the lifecube.server system property at the server and seeds AppCache with a token and uid. It
 * blocks on the first reply and checks both the parsed result and the headers and form body the
 * handler recorded. tearDown clears the property and stops the server.
 */
package com.elvadex.base.factory;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elvadex.base.AppCache;
import com.elvadex.user.entity.LoginInfoEntity;
import com.elvadex.user.model.UserModelImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitFactoryTest {
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("lifecube.server");
        server.stop(0);
    }

    @Test
    public void userRequestCarriesSessionHeadersToTheConfiguredServer() throws Exception {
        final Map<String, String> seen = new HashMap<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lifeCups/user/userLogin.life", exchange -> {
            seen.put("userToken", exchange.getRequestHeaders().getFirst("userToken"));
            seen.put("uid", exchange.getRequestHeaders().getFirst("uid"));
            // The header name is spelled paltform, and the assertion below expects that exact
            // spelling.
            seen.put("paltform", exchange.getRequestHeaders().getFirst("paltform"));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The whole body is read before replying, so the form text can be compared as one
                // string.
                in.transferTo(body);
            }
            seen.put("body", body.toString("UTF-8"));
            byte[] reply = "{\"resultCode\":20000,\"data\":{\"id\":7,\"userToken\":\"t2\"}}".getBytes(StandardCharsets.UTF_8);
            // The fixed length equals reply.length, so the client reads exactly those bytes.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty("lifecube.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        AppCache.getInstance().setUserToken("token-1");
        AppCache.getInstance().setUid("42");

        // toBlocking().first() waits on the test thread until the reply arrives, so the handler
        // has already filled seen before the assertions read it.
        LoginInfoEntity reply = UserModelImpl.getInstance().login("13800000000", "secret1", "000").toBlocking().first();

        assertEquals(20000, reply.getResultCode());
        assertEquals(7, reply.getData().getId());
        assertEquals("token-1", seen.get("userToken"));
        assertEquals("42", seen.get("uid"));
        assertEquals("android", seen.get("paltform"));
        // The form fields must arrive in the order tel, passwd, securityCode, URL-encoded as plain
        // text.
        assertEquals("tel=13800000000&passwd=secret1&securityCode=000", seen.get("body"));
    }
}
