package com.garralin.onemap4;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garralin.onemap4.base.dto.DataResponse;

import org.springframework.mock.web.MockHttpServletRequest;

/** Requests as the controllers read them, behind the licence check. */
public class TestRequests {

    /** a request carrying the access_token header of a user of the UIS stand-in (stubs/uis-users.tsv) */
    public static MockHttpServletRequest withToken(String token) {
        // Only the access_token header is set, and the user is resolved from it.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("access_token", token);
        return request;
    }

    /** the result of a response that must have succeeded */
    @SuppressWarnings("unchecked")
    public static <T> T ok(DataResponse response) {
        // The server's message serves as the assertion text, so a failed call shows why it failed.
        assertEquals("OK", response.getStatus(), response.getMessage());
        // Unchecked cast: a wrong T fails with ClassCastException where the caller uses the
        // result.
        return (T) response.getResult();
    }
}
