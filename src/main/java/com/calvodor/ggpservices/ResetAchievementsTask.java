/*
 * Resets the player's Play Games achievements by posting to the Games management reset endpoint
 * from a background thread. It first fetches an OAuth token for the given account and scope, then
 * sends an empty POST, and only logs the outcome; nothing reaches the caller or Unity.
 */
package com.calvodor.ggpservices;

import android.content.Context;
import android.os.AsyncTask;

import com.draberen.plugins.activity.BridgeActivity;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ResetAchievementsTask extends AsyncTask<Void, Void, Void> {
    private String accountName;
    private Context context;
    private String scope;

    public ResetAchievementsTask(Context context, String accountName, String scope) {
        this.context = context;
        this.accountName = accountName;
        this.scope = scope;
    }

    /**
     * Runs on the AsyncTask worker thread, which GoogleAuthUtil.getToken requires because it
     * blocks on the network and refuses the main thread.
     */
    protected Void doInBackground(Void... args) {
        HttpURLConnection connection = null;
        try {
            final String token = GoogleAuthUtil.getToken(context, accountName, scope);

            // Create and configure a connection to reset achievements
            final URL url = new URL("https://www.googleapis.com/games/v1management/achievements/reset?access_token=" + token);
            // The token travels in the query string, so the request carries no Authorization
            // header.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            // Execute HTTP Post Request
            final OutputStream os = connection.getOutputStream();
            // Opening and closing the output stream without writing sends a POST with an empty
            // body.
            os.flush();
            os.close();

            final int responseCode = connection.getResponseCode();

            BridgeActivity.Log("GGPServices", "Reset achievements done. ResponseCode: " + (responseCode == HttpURLConnection.HTTP_OK ? "HTTP_OK" : responseCode));
            // Only HTTP 200 reads the body, which is joined without line breaks and printed to
            // standard output; any other code is logged as a failure.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Read all the text returned by the server
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String str;
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                }
                in.close();
                System.out.println(sb.toString());
            }
            else {
                BridgeActivity.Log("GGPServices", "Reset achievements FAILED! ResponseCode: " + responseCode);
            }
        } catch (final Exception ex) {
            // Any failure, including token errors, is printed and logged, never rethrown.
            ex.printStackTrace();
            BridgeActivity.Log("GGPServices", "Reset achievements FAILED!");
        } finally {
            // Releases the socket and the response stream, on the error path too.
            if (connection != null)
                connection.disconnect();
        }

        // Returns null because the task produces no result for onPostExecute.
        return null;
    }
}
