/*
 * Runs one HTTP POST on AsyncTask's background thread and hands the reply text to the listener on
 * the main thread. The body is written as UTF-8, and the reply is read from the error stream when
 * the status is 400 or above. Any exception thrown inside the try is logged and becomes an empty
 * reply.
 */
package com.belnenex.nexshoppee.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to a full url off the main thread and hands the reply text to the listener.
 * Use execute(jsonBody, url). On a failure the listener gets "".
 */
public class MakeNetworkCall extends AsyncTask<String, Void, String> {

    private static final String TAG = MakeNetworkCall.class.getSimpleName();

    Context context;
    OnTaskCompleted listener;

    public MakeNetworkCall(Context context, OnTaskCompleted listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Expects at least two params; with fewer, this line throws before the try below, so no
        // empty reply is delivered.
        String body = params[0];
        String url = params[1];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Must be set before getOutputStream, which otherwise throws for this connection.
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.getBytes("UTF-8"));
            outputStream.close();

            // An error reply still carries a body, so it is read too.
            InputStream inputStream = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder response = new StringBuilder();
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line reply reaches the listener
                    // joined into one line.
                    response.append(line);
                }
                reader.close();
            }
            return response.toString();
        } catch (Exception e) {
            ShowLog.ShowError(TAG, "" + e);
            return "";
        } finally {
            // Runs on success and on failure alike; connection is still null here only when
            // building the URL or opening the connection failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs on the main thread, so the listener may update views; a null listener would throw
        // here.
        listener.getReponseFromAsyncTask(response);
    }
}
