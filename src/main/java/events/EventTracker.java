/*
 * Reports ad events to a remote analytics endpoint. impression, click and install each build the
 * same five-field map, differing only in the event name. sendEvent calls SslHelper.sslConnection
 * and then builds a Volley POST through PostRequest.
 */
package events;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import network.PostRequest;
import network.SslHelper;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    private Context context;

    public EventTracker(Context context) {
        this.context = context;
    }

    public void impression(String user_id, String packageName, String countryCode, String adType) {
        Map<String, String> impressionParameters = new HashMap<>();
        // The event key is the only field that tells the three event kinds apart.
        impressionParameters.put("event", "impression");
        impressionParameters.put("userId", user_id);
        impressionParameters.put("packageName", packageName);
        impressionParameters.put("countryCode", countryCode);
        impressionParameters.put("type", adType);
        sendEvent(impressionParameters);
    }

    public void click(String user_id, String packageName, String countryCode, String adType) {
        Map<String, String> clickParameters = new HashMap<>();
        clickParameters.put("event", "click");
        clickParameters.put("userId", user_id);
        clickParameters.put("packageName", packageName);
        clickParameters.put("countryCode", countryCode);
        clickParameters.put("type", adType);
        sendEvent(clickParameters);
    }

    public void install(String user_id, String packageName, String countryCode, String adType) {
        Map<String, String> installParameters = new HashMap<>();
        installParameters.put("event", "install");
        installParameters.put("userId", user_id);
        installParameters.put("packageName", packageName);
        installParameters.put("countryCode", countryCode);
        installParameters.put("type", adType);
        sendEvent(installParameters);
    }

    /**
     * Fire-and-forget: both listeners are empty, so a failure is neither retried nor reported to
     * the caller. Null map values, e.g. a missing countryCode, are passed through as they are.
     */
    private void sendEvent(Map<String, String> analyticParameters) {
        SslHelper.sslConnection();
        new PostRequest(context, Request.Method.POST, "https://analytics.example:1337/putAnalytics", analyticParameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
