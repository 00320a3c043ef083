/*
 * An ImageRequest that adds itself to PostRequest's shared queue in its constructor, so creating
 * one starts the download; Volley then hands the decoded Bitmap, sized to maxWidth and maxHeight,
 * to the listener.
 */
package requests;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import network.PostRequest;

/**
 * Downloads an ad icon; it queues itself when made.
 */
public class AdImageRequest extends ImageRequest {

    public AdImageRequest(Context context, String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                          ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
        PostRequest.getRequestQueue(context).add(this);
    }
}
