/*
 * Base for the endpoint tests: MockMvc drives the front controllers inside a full Spring Boot
 * context, while a MockRestServiceServer answers every HIS call the service makes. Before each
 * test the mock is bound to the RestTemplate held in HttpUtils' static template field; tests queue
 * the expected outbound calls with expect, then post through call, success or error, and after
 * each test verify fails if a queued call never happened. All JSON passes through json, which
 * turns single quotes into double quotes.
 */
package com.tormeria.hisfront;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.content;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.tormeria.hisfront.utils.HttpUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.client.RequestMatcher;
import org.springframework.test.web.client.ResponseActions;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.client.RestTemplate;

/**
 * Posts FrontRequests to the endpoints; the HIS is a MockRestServiceServer bound to HttpUtils' RestTemplate.
 * JSON in tests is written with single quotes.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class HisTestSupport {

    @Autowired
    protected MockMvc mvc;

    /**
     * Rebuilt for each test so expectations never carry over; used by expect and by tests that
     * queue calls directly.
     */
    protected MockRestServiceServer his;

    @BeforeEach
    void bindHis() {
        // The field is static, so it is read from the class; binding swaps the template's request
        // factory so every HttpUtils call during the test reaches this mock, and build() without
        // options matches requests in the order they were queued.
        his = MockRestServiceServer.bindTo((RestTemplate) ReflectionTestUtils.getField(HttpUtils.class, "template")).build();
    }

    @AfterEach
    void allCalled() {
        // Unexpected calls already fail when they are made; this catches the opposite case, a
        // queued call that never came.
        his.verify();
    }

    /**
     * Every single quote becomes a double quote, so test JSON cannot hold a literal apostrophe.
     */
    protected static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    /** The HIS expects a call to url whose JSON body holds sent, and answers reply. */
    protected ResponseActions expect(String url, String sent, String reply) {
        // requestTo with a string compares the full URI, including the query and its encoding.
        ResponseActions call = his.expect(requestTo(url));
        if (sent != null) {
            // With sent null the body is not checked at all; otherwise content().json compares
            // leniently, so the request may hold fields beyond those listed and array order is not
            // fixed.
            call.andExpect(content().json(json(sent)));
        }
        // The reply is always a 200 JSON answer; HIS failures are modelled through the code field
        // inside the reply, not through HTTP status.
        call.andRespond(withSuccess(json(reply), MediaType.APPLICATION_JSON));
        return call;
    }

    /** Matches the query values of the request, each decoded once. */
    protected static RequestMatcher query(String... keyValues) {
        // The raw query is split on & and each pair on its first =, so a value may itself contain
        // =; a key without = maps to an empty string, and a repeated key keeps its last value.
        return request -> {
            Map<String, String> query = new HashMap<>();
            // getRawQuery keeps the encoding, so decoding happens exactly once, here; the matched
            // request must carry a query string.
            for (String pair : request.getURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                // URLDecoder also turns + into a space, so A+B%2F1 reads as A B/1.
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            // keyValues alternates key and expected value; an absent key yields null and fails
            // unless null was expected, and the key serves as the assertion message.
            for (int i = 0; i < keyValues.length; i += 2) {
                assertEquals(keyValues[i + 1], query.get(keyValues[i]), keyValues[i]);
            }
        };
    }

    /**
     * Wraps body in the front envelope with transactionId t1 and the given organCode, then checks
     * what every reply shares: HTTP 200, the same transactionId echoed back, and code 0 even when
     * the call failed.
     */
    protected ResultActions call(String path, String organCode, String body) throws Exception {
        return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON)
                        .content(json("{'transactionId':'t1','organCode':'" + organCode + "','body':" + body + "}")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.transactionId").value("t1"))
                .andExpect(jsonPath("$.code").value("0"));
    }

    /**
     * Adds success true; the caller then checks the body paths it cares about.
     */
    protected ResultActions success(String path, String organCode, String body) throws Exception {
        return call(path, organCode, body).andExpect(jsonPath("$.success").value(true));
    }

    /**
     * A failure reply still passes call's checks; it differs only in success false and in a
     * message that must equal the given text exactly.
     */
    protected ResultActions error(String path, String organCode, String body, String message) throws Exception {
        return call(path, organCode, body).andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value(message));
    }
}
