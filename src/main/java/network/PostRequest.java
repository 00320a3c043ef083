package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * A request that sends its parameters as form fields; it queues itself when made.
 */
public class PostRequest extends StringRequest {

    private static RequestQueue requestQueue;

    private Map<String, String> parameters;

    public PostRequest(Context context, int method, String url, Map<String, String> parameters,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.parameters = parameters;
        getRequestQueue(context).add(this);
    }

    @Override
    protected Map<String, String> getParams() {
        return parameters;
    }

    /**
     * The app-wide queue that the app's requests go through.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
