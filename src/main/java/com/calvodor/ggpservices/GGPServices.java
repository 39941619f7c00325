/*
 * Bridges Unity to Google Play Games sign-in and achievements through one static GoogleApiClient,
 * and reports each outcome to a named Unity GameObject as JSON with current-state, status and
 * message fields. onCreate must build the client before SignIn, onStart, onStop or
 * onConnectionSuspended run, since they use it without a null check. SetGameObject must be called
 * before any callback can reach Unity. Sign-in goes from SignIn to onConnected or
 * onConnectionFailed, and possibly to a resolution screen whose answer comes back through
 * onActivityResult with request code 9001, with static flags carrying state between these steps.
 */
package com.calvodor.ggpservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.draberen.plugins.activity.BridgeActivity;
import com.draberen.plugins.hc.ArtBridge;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.unity3d.player.UnityPlayer;
import com.calvodor.ggputils.BaseGameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONStringer;

public class GGPServices {
    /**
     * Name of the Unity GameObject that receives OnNativeGGPServicesCallback; while it is null,
     * sendUnityMessage drops every message.
     */
    private static String unityObjectName;
    /**
     * Shared by all instances because it is static; it stays null until onCreate, and IsSignedIn
     * treats null as signed out.
     */
    static GoogleApiClient apiClient;
    /**
     * True while a resolution screen started from onConnectionFailed is open, so further failures
     * are ignored; onActivityResult clears it for request 9001, and so does the UI-thread block
     * when resolution could not start.
     */
    static boolean resolvingConnectionFailure = false;
    /**
     * Set only by SignIn; tells onConnectionFailed that the user asked to sign in and may be shown
     * a resolution screen, and is cleared once that attempt is used.
     */
    private static boolean signInClicked = false;
    /**
     * Set when the user cancels the resolution screen; it makes onConnectionFailed return early
     * until the next SignIn resets it.
     */
    private static boolean loginCancelled = false;
    private ArtBridge artBridge = new ArtBridge();

    /**
     * Serializes the achievement maps into a JSON array of objects whose values are all strings,
     * for example [{"id":"a1","name":"First","state":"0","isIncremental":"1","currentSteps":"3"}].
     * A failure on one entry is logged with its position counted from 1, and the loop moves on; a
     * failure outside the loop returns an empty string instead of JSON.
     */
    private static String achievementsToJson(ArrayList<Hashtable<String, String>> achievements) {
        JSONStringer js = new JSONStringer();
        String json;
        try {
            js.array();
            int count = 0;
            for(Hashtable<String, String> achievement: achievements){
                count ++;
                String achiID = achievement.get("id");
                String name = achievement.get("name");
                String state = achievement.get("state");
                String isIncremental = achievement.get("isIncremental");
                String currentSteps = achievement.get("currentSteps");
                try {
                    js.object();
                    js.key("id").value(achiID);
                    js.key("name").value(name);
                    js.key("state").value(state);
                    js.key("isIncremental").value(isIncremental);
                    js.key("currentSteps").value(currentSteps);
                    js.endObject();
                }catch (JSONException je) {
                    BridgeActivity.Log("GGPServices", "JSONException found with product '" + count + "'!");
                    je.printStackTrace();
                }
                catch (Exception e) {
                    BridgeActivity.Log("GGPServices", "Exception found with product '" + count + "'!");
                    e.printStackTrace();
                }
            }
            js.endArray();
            json = js.toString();
        }
        catch (Exception e) {
            BridgeActivity.Log("GGPServices", "Error building json string for items: " + e.toString());
            json = "";
        }
        return json;
    }

    /**
     * Converts the three integers to strings for sendUnityMessage. As used in this class, state
     * names the operation: 1 sign-in, 2 sign-out, 3 load, 4 show, 5 unlock, 6 increment. isSuccess
     * is 1 or 0, and msgCode is either one of this class's codes or, on service failures, the raw
     * Games status code.
     */
    private static void sendCallbackCode(int state, int isSuccess, int msgCode) {
        sendUnityMessage(Integer.toString(state), Integer.toString(isSuccess), Integer.toString(msgCode));
    }

    /**
     * Delivers only when the app is running and a GameObject name is set; otherwise the message is
     * discarded without notice, including the success results of asynchronous calls.
     */
    private static void sendUnityMessage(String currState, String status, String message) {
        if (BridgeActivity.isAppRunning() && unityObjectName != null) {
            JSONStringer js = new JSONStringer();
            try {
                js.object();
                js.key("current-state").value(currState);
                js.key("status").value(status);
                js.key("message").value(message);
                js.endObject();
                BridgeActivity.Log("GGPServices", "UnitySendMessage state: " + currState + ", success: " + status + ", message: " + message);
                UnityPlayer.UnitySendMessage(unityObjectName, "OnNativeGGPServicesCallback", js.toString());
            }
            catch (Exception e) {
                BridgeActivity.Log("GGPServices", "sendMessage::Error building json string in state: " + currState + " with msgCode: " + message);
            }
        }
    }

    /**
     * Stores the flag read by IsAutoSignInEnabled and onStart; apply updates the in-memory
     * preferences at once and writes them to disk later.
     */
    private static void saveAutoSignIn(boolean autoSignIn) {
        // The cast requires the current Unity activity to be a BridgeActivity.
        SharedPreferences.Editor editor = ((BridgeActivity) UnityPlayer.currentActivity).getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("IsGGPAutoSignInEnabled", autoSignIn);
        editor.apply();
        BridgeActivity.Log("GGPServices", "IsGGPAutoSignInEnabled was set to: " + autoSignIn);
    }

    public boolean IsAutoSignInEnabled() {
        SharedPreferences preferences = ((BridgeActivity) UnityPlayer.currentActivity).getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install connects automatically at onStart until a sign-out
        // or a cancelled login stores false.
        return preferences.getBoolean("IsGGPAutoSignInEnabled", true);
    }

    public boolean IsSignedIn() {
        // A client that exists but is still connecting counts as not signed in.
        return apiClient != null && apiClient.isConnected();
    }

    public void LoadAchievements() {
        BridgeActivity.Log("GGPServices", "Loading achievements...");
        // Fails at once with message code 105, the code every not-signed-in check in this class
        // sends.
        if (!IsSignedIn()) {
            BridgeActivity.Log("GGPServices", "Loading achievements failed. User not signed in.");
            sendCallbackCode(3, 0, 105);
        } else {
            // Passing true forces fresh data from the server instead of cached results; the
            // callback runs later and reports through sendUnityMessage.
            Games.Achievements.load(apiClient, true).setResultCallback(new ResultCallback() {
                @Override
                public final void onResult(Result result) {
                    Achievements.LoadAchievementsResult loadResult = (Achievements.LoadAchievementsResult) result;
                    // Status code 0 means success; any other value is forwarded to Unity as the
                    // message code.
                    if (loadResult.getStatus().getStatusCode() == 0) {
                        ArrayList<Hashtable<String, String>> achievementList = new ArrayList<>();
                        AchievementBuffer buffer = loadResult.getAchievements();
                        int bufSize = buffer.getCount();
                        for (int i = 0; i < bufSize; i++) {
                            Achievement achievement = buffer.get(i);
                            Hashtable<String, String> achiTb = new Hashtable<>();
                            achiTb.put("id", achievement.getAchievementId());
                            achiTb.put("name", achievement.getName());
                            achiTb.put("state", Integer.toString(achievement.getState()));
                            // Every type but incremental reports "0" for both flag and steps.
                            achiTb.put("isIncremental", achievement.getType() == Achievement.TYPE_INCREMENTAL ? "1" : "0");
                            achiTb.put("currentSteps", achievement.getType() == Achievement.TYPE_INCREMENTAL ? Integer.toString(achievement.getCurrentSteps()) : "0");
                            achievementList.add(achiTb);
                        }
                        // An empty list is only logged, so Unity receives no callback at all for a
                        // signed-in player with no achievements.
                        if (achievementList.isEmpty()) {
                            BridgeActivity.Log("GGPServices", "No achievements found!");
                        } else {
                            BridgeActivity.Log("GGPServices", "Achievements: " + achievementsToJson(achievementList));
                            // The success payload is the JSON array itself rather than a numeric
                            // message code.
                            sendUnityMessage("3", "1", achievementsToJson(achievementList));
                        }
                        // The buffer is closed only on the success path, after each entry has been
                        // copied into plain maps.
                        buffer.close();
                    } else {
                        BridgeActivity.Log("GGPServices" , "Loading achievements failed! GamesStatusCode: " +
                                loadResult.getStatus().getStatusCode());
                        sendCallbackCode(3, 0, loadResult.getStatus().getStatusCode());
                    }
                }
            });
        }
    }

    public void ReportIncrementalAchievementProgress(String achievementID, int progress, boolean instantUpdate) {
        BridgeActivity.Log("GGPServices", "Reporting incremental achievement: " + achievementID + ", isImmediate: " + instantUpdate + ", progress: " + progress);
        if (!IsSignedIn()) {
            BridgeActivity.Log("GGPServices", "Reporting incremental achievement progress failed. User not signed in.");
            sendCallbackCode(6, 0, 105);
            return;
        }
        // Without instantUpdate, the client queues the increment and success 106 is sent at once,
        // without waiting for the server.
        if (!instantUpdate) {
            BridgeActivity.Log("GGPServices", "Non-immediate reporting of incremental achievement progress was successful for " + achievementID);
            Games.Achievements.increment(apiClient, achievementID, progress);
            sendCallbackCode(6, 1, 106);
        }
        else {
            Games.Achievements.incrementImmediate(apiClient, achievementID, progress).setResultCallback(new ResultCallback() {
                @Override
                public final void onResult(Result result) {
                    Achievements.UpdateAchievementResult achiResult = (Achievements.UpdateAchievementResult) result;
                    // Status 3003 is accepted as success alongside 0, so both send message code
                    // 106.
                    if (achiResult.getStatus().getStatusCode() == 0 || achiResult.getStatus().getStatusCode() == 3003) {
                        BridgeActivity.Log("GGPServices", "Reporting achievement progress was successful for " + achiResult.getAchievementId());
                        sendCallbackCode(6, 1, 106);
                    }
                    else {
                        BridgeActivity.Log("GGPServices", "Reporting incremental achievement progress was failed! GamesStatusCode: " +
                                achiResult.getStatus().getStatusCode());
                        sendCallbackCode(6, 0, achiResult.getStatus().getStatusCode());
                    }
                }
            });
        }
    }

    public void ReportNonIncrementalAchievementProgress(String achievementID, boolean isImmediate) {
        BridgeActivity.Log("GGPServices", "Reporting non-incremental achievement: " + achievementID + ", isImmediate: " + isImmediate);
        if (!IsSignedIn()) {
            BridgeActivity.Log("GGPServices", "Reporting non-incremental achievement progress failed. User not signed in.");
            sendCallbackCode(5, 0, 105);
            return;
        }
        // Follows the same pattern as the incremental report, with state 5 and success code 107.
        if (!isImmediate) {
            BridgeActivity.Log("GGPServices", "Non-immediate reporting of non-incremental achievement progress was successful for " + achievementID);
            Games.Achievements.unlock(apiClient, achievementID);
            sendCallbackCode(5, 1, 107);
        }
        else {
            Games.Achievements.unlockImmediate(apiClient, achievementID).setResultCallback(new ResultCallback() {
                @Override
                public final void onResult(Result result) {
                    Achievements.UpdateAchievementResult achiResult = (Achievements.UpdateAchievementResult) result;
                    if (achiResult.getStatus().getStatusCode() == 0 || achiResult.getStatus().getStatusCode() == 3003) {
                        BridgeActivity.Log("GGPServices", "Reporting achievement progress was successful for " + achiResult.getAchievementId());
                        sendCallbackCode(5, 1, 107);
                    }
                    else {
                        BridgeActivity.Log("GGPServices", "Reporting non-incremental achievement progress was failed! GamesStatusCode: " +
                                achiResult.getStatus().getStatusCode());
                        sendCallbackCode(5, 0, achiResult.getStatus().getStatusCode());
                    }
                }
            });
        }
    }

    /**
     * Runs only when signed in, and sends nothing to Unity in either case; the task uses the
     * account name to fetch an OAuth token for the games scope off the main thread.
     */
    public void ResetAchievements() {
        if (IsSignedIn()) {
            String accountName = Games.getCurrentAccountName(apiClient);
            ResetAchievementsTask resetTask = new ResetAchievementsTask(BridgeActivity.instance(),
                    accountName, "oauth2:https://www.googleapis.com/auth/games");
            // execute runs doInBackground on a worker thread; its outcome is only logged.
            resetTask.execute((Void) null);
        }
    }

    public void SetGameObject(String gameObject) {
        BridgeActivity.Log("GGPServices", "GameObject name set to : " + gameObject);
        // Must run before any operation whose result Unity should see, since sendUnityMessage
        // checks this name.
        unityObjectName = gameObject;
    }

    public void ShowAchievements() {
        BridgeActivity.Log("GGPServices", "Showing achievements...");
        // The sign-in check and the activity launch run later on the UI thread, so the callback
        // reaches Unity after this method returns.
        BridgeActivity.instance().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (IsSignedIn()) {
                    // Request code 9002 lets onActivityResult recognise a return from this screen;
                    // success 108 is sent when the screen is launched, not when it closes.
                    BridgeActivity.instance().startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 9002);
                    sendCallbackCode(4, 1, 108);
                }
                else {
                    BridgeActivity.Log("GGPServices", "Showing achievements failed. User not signed in.");
                    sendCallbackCode(4, 0, 105);
                }
            }
        });
    }

    /**
     * Clearing loginCancelled and setting signInClicked before connect lets a resulting
     * onConnectionFailed try a resolution; the result arrives through onConnected or
     * onConnectionFailed, not here.
     */
    public void SignIn() {
        BridgeActivity.Log("GGPServices", "Signing in...");
        loginCancelled = false;
        signInClicked = true;
        apiClient.connect();
        // Auto sign-in is stored as on before the connection has succeeded.
        saveAutoSignIn(true);
    }

    public void SignOut() {
        BridgeActivity.Log("GGPServices", "Signing out...");
        signInClicked = false;
        // Sign-out and disconnect happen only when connected; the next check then picks 103 or
        // 104, so a player who was never signed in still gets success 103.
        if (IsSignedIn()) {
            Games.signOut(apiClient);
            apiClient.disconnect();
        }
        if (!IsSignedIn()) {
            sendCallbackCode(2, 1, 103);
        }
        else {
            sendCallbackCode(2, 0, 104);
        }
        // Auto sign-in is turned off in every case, so onStart will not reconnect on the next
        // launch.
        saveAutoSignIn(false);
        BridgeActivity.Log("GGPServices", "IsSignedIn : " + IsSignedIn());
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        BridgeActivity.Log("GGPServices", "onActivityResult requestCode: " + requestCode + ", resultCode: " + responseCode);
        // Result 10001 on return from the achievements screen (request 9002) is handled as a
        // sign-out: auto sign-in goes off, the client disconnects and success 103 is sent.
        // Execution then reaches the 9001 check, which cannot match the same request.
        if (responseCode == 10001 && requestCode == 9002) {
            BridgeActivity.Log("GGPServices", "User signed out.");
            saveAutoSignIn(false);
            apiClient.disconnect();
            sendCallbackCode(2, 1, 103);
        }
        // Request 9001 carries the answer from the resolution screen started in
        // onConnectionFailed; both flags are cleared so a later failure is handled afresh.
        if (requestCode == 9001) {
            signInClicked = false;
            resolvingConnectionFailure = false;
            // The resolution succeeded, so reconnect and wait for onConnected.
            if (responseCode == Activity.RESULT_OK) {
                apiClient.connect();
                return;
            }
            // A cancel is reported as state 1 with status 1 and message 101. When
            // ArtBridge.m_isInHCScreen is set, ArtBridge is told of the failure instead, and Unity
            // gets nothing.
            if (responseCode == Activity.RESULT_CANCELED) {
                BridgeActivity.Log("GGPServices", "Login was cancelled.");
                saveAutoSignIn(false);
                loginCancelled = true;
                if (ArtBridge.m_isInHCScreen) {
                    BridgeActivity.Log("GGPServices", "Is in HC Screen when login was cancelled...");
                    artBridge.onGGPServicesConnectionFailed();
                } else {
                    sendCallbackCode(1, 1, 101);
                }
            }
            else {
                // Any other result shows an error dialog and sends failure 102, but only when
                // still not signed in and not a shipping build; otherwise nothing is reported.
                BridgeActivity.instance().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {

                        if (!IsSignedIn() && !BridgeActivity.IsShipping()) {
                            BaseGameUtils.showActivityResultError(BridgeActivity.instance(), requestCode,
                                    responseCode, BridgeActivity.instance().getResources().getIdentifier(
                                            "signin_other_error", "string", BridgeActivity.instance().getPackageName()));
                            sendCallbackCode(1, 0, 102);
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns auto sign-in on so the next onStart reconnects, notifies ArtBridge when its screen
     * flag is set, and always reports success 100 for state 1.
     */
    public void onConnected(Bundle connectionHint) {
        BridgeActivity.Log("GGPServices", "onConnected");
        saveAutoSignIn(true);
        if (ArtBridge.m_isInHCScreen) {
            artBridge.onGGPServicesConnected();
        }
        sendCallbackCode(1, 1, 100);
    }

    /**
     * Has three outcomes. It is ignored while a resolution is open or after a cancel. ArtBridge is
     * notified when no sign-in was requested and its screen flag is set. Otherwise failure 102 is
     * sent. For example, SignIn followed by a failure clears signInClicked, sets
     * resolvingConnectionFailure and starts a resolution with request 9001, whose answer returns
     * in onActivityResult.
     */
    public void onConnectionFailed(ConnectionResult result) {
        BridgeActivity.Log("GGPServices", "onConnectionFailed \n mResolvingConnectionFailure: " + resolvingConnectionFailure + "\n mSignInClicked: " + signInClicked);
        if (resolvingConnectionFailure || loginCancelled) {
            return;
        }
        if (!signInClicked && ArtBridge.m_isInHCScreen) {
            BridgeActivity.Log("GGPServices", "onConnectionFailed:: !mSignInClicked && ArtBridge.m_isInHCScreen" );
            artBridge.onGGPServicesConnectionFailed();
        }
        else {
            if (signInClicked) {
                signInClicked = false;
                // Set before the UI-thread post so that a second failure arriving in the meantime
                // is ignored.
                resolvingConnectionFailure = true;
                BridgeActivity.instance().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String errorString = BridgeActivity.instance().getString(BridgeActivity.instance().getResources().getIdentifier("signin_other_error", "string", BridgeActivity.instance().getPackageName()));
                        if (!BaseGameUtils.resolveConnectionFailure(BridgeActivity.instance(), apiClient, result, 9001, errorString)) {
                            resolvingConnectionFailure = false;
                        }
                    }
                });
            }
            sendCallbackCode(1, 0, 102);
        }
    }

    /**
     * Reconnects immediately on suspension, whatever the cause.
     */
    public void onConnectionSuspended(int cause) {
        BridgeActivity.Log("GGPServices", "onConnectionSuspended");
        apiClient.connect();
    }

    /**
     * Builds the client with BridgeActivity.instance() as the context and as the connection and
     * failure listener, adds the Games API and anchors Games popups to the current activity's
     * content view.
     */
    public void onCreate() {
        apiClient = new GoogleApiClient.Builder(
                BridgeActivity.instance(), BridgeActivity.instance(), BridgeActivity.instance()).addConnectionCallbacks(BridgeActivity.instance()).
                addOnConnectionFailedListener(BridgeActivity.instance()).addApi(Games.API).setViewForPopups(UnityPlayer.currentActivity.getWindow().
                getDecorView().findViewById(android.R.id.content)).build();
        BridgeActivity.Log("GGPServices", "mGoogleApiClient initialized");
    }

    public void onStart() {
        // Connects only when the stored preference allows it; the result arrives through
        // onConnected or onConnectionFailed.
        if (IsAutoSignInEnabled()) {
            apiClient.connect();
        }
    }

    public void onStop() {
        // Disconnects only an established connection; a client that is still connecting is left
        // alone.
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }
}
