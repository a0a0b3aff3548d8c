/*
 * Checks that HttpUtils sends app_id and caller headers and signs each post with an HMAC-SM3
 * signature header. It does this by putting a mock server on HttpUtils's shared RestTemplate. Each
 * test records the request it expects, calls postJson or postForm, then verifies the server saw
 * exactly that. A form post signs its string values joined in key order, and any other value type
 * is refused before anything is sent. The last test pins toHash outputs.
 */
package com.tormeria.hisfront.utils.sm3tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.content;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.client.RequestMatcher;
import org.springframework.web.client.RestTemplate;

class HttpUtilsTest {

    static final String URL = "http://testsrv.example:9695/open/signature/sign";

    MockRestServiceServer server;

    @BeforeEach
    void bind() {
        // HttpUtils keeps its RestTemplate in a private static field named template, so reflection
        // is used to reach it. Binding again before each test gives a fresh server with no
        // expectations left over from the previous one.
        server = MockRestServiceServer.bindTo((RestTemplate) ReflectionTestUtils.getField(HttpUtils.class, "template")).build();
    }

    /** The signature header is the hex HMAC-SM3, under "secret", of signed + nonce + timestamp. */
    static RequestMatcher signedOver(String signed) {
        return request -> {
            // A missing nonce or timestamp header would append "null" here and make the comparison
            // fail.
            String text = signed + request.getHeaders().getFirst("nonce") + request.getHeaders().getFirst("timestamp");
            HMac mac = new HMac(new SM3Digest());
            mac.init(new KeyParameter("secret".getBytes(StandardCharsets.UTF_8)));
            byte[] in = text.getBytes(StandardCharsets.UTF_8);
            mac.update(in, 0, in.length);
            // SM3 yields a 256-bit digest, so the HMAC fills all 32 bytes.
            byte[] out = new byte[32];
            mac.doFinal(out, 0);
            // Hex.toHexString gives lowercase hex, which the header must match exactly.
            assertEquals(Hex.toHexString(out), request.getHeaders().getFirst("signature"));
        };
    }

    @Test
    void postJsonSignsTheBody() {
        // Extra headers from the map are sent as given alongside app_id, and the body is signed
        // exactly as posted.
        server.expect(requestTo(URL)).andExpect(header("app_id", "appId")).andExpect(header("X-Caller", "front"))
                .andExpect(header("Content-Type", "application/json;charset=UTF-8"))
                .andExpect(content().string("{\"name\":\"Tom\"}")).andExpect(signedOver("{\"name\":\"Tom\"}"))
                .andRespond(withSuccess("verified", MediaType.TEXT_PLAIN));
        assertEquals("verified", HttpUtils.postJson(URL, "{\"name\":\"Tom\"}", Map.of("X-Caller", "front"), "appId", "secret"));
        // Fails if the expected request was never made.
        server.verify();
    }

    @Test
    void postFormSignsTheStringValuesInKeyOrder() {
        // The form is filled b first, then a, yet the signed text is 12, so values are joined in
        // sorted key order, not insertion order.
        server.expect(requestTo(URL)).andExpect(header("app_id", "appId"))
                .andExpect(content().formDataContains(Map.of("a", "1", "b", "2"))).andExpect(signedOver("12"))
                .andRespond(withSuccess("verified", MediaType.TEXT_PLAIN));
        Map<String, Object> form = new HashMap<>();
        form.put("b", "2");
        form.put("a", "1");
        // A null header map is accepted.
        assertEquals("verified", HttpUtils.postForm(URL, form, null, "appId", "secret"));
        server.verify();
    }

    @Test
    void postFormRefusesOtherValueTypesBeforeSending() {
        // Map.of boxes 3 into an Integer, which postForm rejects, and the message names the simple
        // class name.
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> HttpUtils.postForm(URL, Map.of("age", 3), null, "appId", "secret"));
        assertEquals("不支持的数据类型: Integer", refused.getMessage());
        // No request was expected, so the refusal has to happen before anything reaches the
        // server.
        server.verify();
    }

    @Test
    void toHashFoldsTheLettersIntoTheTable() {
        // Pins exact results, so any change to the table or the folding shows up here; a single
        // upper-case letter gives a negative value.
        assertEquals(34, HttpUtils.toHash("ab"));
        assertEquals(-31, HttpUtils.toHash("A"));
    }
}
