/*
 * Stand-in: the analytics endpoint that PAanalyticsService posts its event batches to. Runs on
 * 127.0.0.1; PAanalytics.INSTANCE.setEndpoint(url()) points the service at it. It reads each posted
 * body as a JSON array of batch items whatever the content type, keeps them, and answers
 * {"status":"OK"} (a body that is not a JSON array of objects gets {"status":"BAD_REQUEST"}).
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsServer extends LocalServer {

    /** Every batch item ({"header", "events", "attributes"}) received, in order. */
    public final List<JSONObject> items = new CopyOnWriteArrayList<>();

    public AnalyticsServer() throws IOException {
        super();
    }

    @Override
    protected String answer(Received request) {
        try {
            final JSONArray batch = new JSONArray(request.body);
            for (int i = 0; i < batch.length(); i++) {
                items.add(batch.getJSONObject(i));
            }
        } catch (JSONException e) {
            return "{\"status\":\"BAD_REQUEST\"}";
        }
        return "{\"status\":\"OK\"}";
    }
}
