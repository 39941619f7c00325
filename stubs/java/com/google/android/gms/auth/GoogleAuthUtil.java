package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (the sign-in service is not rebuilt): the
 * OAuth token is made from the account and the scope it is asked for.
 */
public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException {
        if (accountName == null || accountName.isEmpty()) {
            throw new IOException("No account to get a token for");
        }
        return "token-" + Integer.toHexString((accountName + "|" + scope).hashCode());
    }
}
