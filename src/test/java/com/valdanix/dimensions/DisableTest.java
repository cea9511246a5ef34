package com.valdanix.dimensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** Disables the shared server, so it runs in a JVM of its own (surefire does not reuse forks). */
class DisableTest {

    @Test
    void disablingStopsServingThePackAndFreesItsPort() throws Exception {
        HttpClient client = HttpClient.newHttpClient();
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8080/resourcepack.zip")).build();
        // This makes sure the server, and with it the pack server, is running before the first
        // request.
        TestServer.host();
        assertEquals(200, client.send(request, HttpResponse.BodyHandlers.discarding()).statusCode());
        TestServer.host().stop();
        assertThrows(IOException.class, () -> client.send(request, HttpResponse.BodyHandlers.discarding()));
    }
}
