/*
 * Unit checks of StringUtils, RandomUtils, ResultCode.loginJson and GetDataImpl's reply reading,
 * all on Robolectric's application context.
 */
package com.brideno.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brideno.sdk.Consts;
import com.brideno.sdk.domain.ResultCode;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The phone and email rules the dialogs gate on, and how GetDataImpl reads a reply. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void phoneAndEmailRules() {
        // A mobile number must be exactly 11 digits: 10 digits fails, and so does a letter in
        // place of the last digit.
        assertTrue(StringUtils.isMobile("13800000000"));
        assertFalse(StringUtils.isMobile("1380000000"));
        assertFalse(StringUtils.isMobile("1380000000a"));
        assertTrue(StringUtils.isEmail("player@example.com"));
        assertFalse(StringUtils.isEmail("player@example"));
        assertFalse(StringUtils.isEmail(null));
        // formatPhone masks the middle four of an 11-digit number, keeping the first 3 and last 4,
        // and returns an email unchanged.
        assertEquals("138****0000", StringUtils.formatPhone("13800000000"));
        assertEquals("player@example.com", StringUtils.formatPhone("player@example.com"));
    }

    @Test
    public void randomNumbersStayWithinTheirBounds() {
        for (int i = 0; i < 50; i++) {
            int n = RandomUtils.randomInt(5, 10);
            long l = RandomUtils.randomLong(1000, 2000);
            // The lower bound is inclusive and the upper exclusive, so randomInt(5, 10) may give 5
            // to 9; each bound is checked on 50 draws.
            assertTrue(String.valueOf(n), n >= 5 && n < 10);
            assertTrue(String.valueOf(l), l >= 1000 && l < 2000);
        }
    }

    @Test
    public void loginReplyWithoutPiKeepsTheSessionOfThisUser() throws Exception {
        ResultCode result = new ResultCode();
        // The reply has no pi field: session takes the name, and pi ends up as an empty string
        // rather than null.
        result.loginJson(new JSONObject("{\"code\":200,\"uid\":7,\"name\":\"guest7\"}"));
        assertEquals("guest7", result.session);
        assertEquals("", result.pi);
    }

    @Test
    public void replyThatIsNotGzipLeavesTheResultUnfilled() throws Exception {
        // A JDK HttpServer on an ephemeral port (0) that answers with plain JSON, not gzip.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            byte[] body = "{\"code\":200,\"msg\":\"plain\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        try {
            // Consts keeps the address statically, so it is pointed at the local server here and
            // restored in finally. Otherwise later tests would be left with a stopped server.
            Consts.setServer("http://127.0.0.1:" + plain.getAddress().getPort() + "/");
            ResultCode result = GetDataImpl.getInstance(RuntimeEnvironment.getApplication()).logout("{}");
            // A reply that is not gzip leaves ResultCode at its defaults: code 0 and msg null.
            assertEquals(0, result.code);
            assertNull(result.msg);
        } finally {
            plain.stop(0);
            Consts.setServer("http://127.0.0.1:18080/");
        }
    }

    @Test
    public void encodedReplyIsDecodedWithoutItsLineBreaks() {
        // Line breaks sit both inside and after the encoded text; the expected JSON results only
        // if they are dropped before decoding.
        String encoded = "eyJjb2RlIjoy\nMDB9\r\n";
        String json = GetDataImpl.getInstance(RuntimeEnvironment.getApplication())
                .parseIs3Str(new ByteArrayInputStream(encoded.getBytes(StandardCharsets.UTF_8)));
        assertEquals("{\"code\":200}", json);
    }
}
