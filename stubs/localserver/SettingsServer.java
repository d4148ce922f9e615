/*
 * Stand-in: the settings API that RequestBuilder calls (GET <base>settings?app=..&market=..&platform=android).
 * Answers with the settings JSON read from a data file (e.g. stubs/localserver/settings.json) on each request,
 * its marker {server} replaced by this server's url(); GET /icons/<name>.png answers with the placeholder
 * icon.png beside the data file.
 * Point the app at it with RequestBuilder.getInstance().setApiBaseUrl(server.url()).
 */
package localserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SettingsServer extends LocalServer {

    private final File data;

    public SettingsServer(File data) throws IOException {
        this.data = data;
    }

    @Override
    protected byte[] reply(Received request) throws IOException {
        if (request.method.equals("GET") && request.uri.matches("/icons/[^/]+\\.png")) {
            return Files.readAllBytes(new File(data.getParentFile(), "icon.png").toPath());
        }
        return super.reply(request);
    }

    @Override
    protected String answer(Received request) throws IOException {
        if (!request.method.equals("GET") || !request.uri.startsWith("/settings?")) {
            // no answer: the connection is closed and the client fails
            throw new IOException("no such endpoint: " + request.method + " " + request.uri);
        }
        return new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).replace("{server}", url());
    }
}
