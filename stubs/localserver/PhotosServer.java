/*
 * Stand-in: the photos API that RestClient calls (com.renlenex.social.export.gif). GET settings answers
 * with a new token; a POST to upload keeps the upload (in `received`) and answers with the link of
 * it on this server, numbered in upload order. Point RestClient at it with the system property
 * polygon.photos.url = url(), set before its first use.
 */
package localserver;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PhotosServer extends LocalServer {

    private final AtomicInteger uploads = new AtomicInteger();

    public PhotosServer() throws IOException {
    }

    @Override
    protected String answer(Received request) throws IOException {
        if (request.method.equals("GET") && request.uri.equals("/settings")) {
            return "{\"token\":\"" + UUID.randomUUID() + "\"}";
        }
        if (request.method.equals("POST") && request.uri.startsWith("/upload")) {
            return "{\"url\":\"" + url() + "photos/" + uploads.incrementAndGet() + "\"}";
        }
        // no answer: the connection is closed and the client fails
        throw new IOException("no such endpoint: " + request.method + " " + request.uri);
    }
}
