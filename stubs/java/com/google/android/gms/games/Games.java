package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

/**
 * Stand-in for Google Play Games' Games entry point (the game server is not rebuilt): the API to
 * build a client with, the achievements, the signed-in account and sign-out.
 */
public final class Games {
    public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
    public static final Achievements Achievements = new Achievements();
    static final String ACCOUNT_NAME = "player@example.com";

    private Games() {
    }

    public static String getCurrentAccountName(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return ACCOUNT_NAME;
    }

    public static void signOut(GoogleApiClient client) {
    }
}
