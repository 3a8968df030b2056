package com.belnenex.nexshoppee.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Sends a JSON body to the backend and hands the whole JSON reply to the listener. The url is the
 * "baseUrl" stored in "basesharepref" by the splash screen plus the given path, e.g.
 * "Service/landing". Callers check "status" in the reply themselves.
 */
public class ServerRequest {

    private static final String TAG = ServerRequest.class.getSimpleName();

    /**
     * One queue for the running application, made on first use.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;

    Context context;
    VolleyResponseListener listener;

    public ServerRequest(Context context, VolleyResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * showDialog runs before the request is queued. hideDialog runs before onResponse on success
     * and before onError on failure. Both callbacks arrive on the main thread.
     */
    public void makeNetworkCall(int method, String path, JSONObject body) {
        SharedPreferences basePreferences = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);
        String url = basePreferences.getString("baseUrl", "") + path;
        ShowLog.ShowInfo(TAG, "URL: " + url);

        listener.showDialog();
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.hideDialog();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.hideDialog();
                listener.onError(error.toString());
            }
        });
        // A POST reply is never served from the cache.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application instance (e.g. a new test) gets its own queue; the old one is stopped.
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return requestQueue;
    }

    public interface VolleyResponseListener {
        void onError(String message);

        void onResponse(JSONObject response);

        void showDialog();

        void hideDialog();
    }
}
