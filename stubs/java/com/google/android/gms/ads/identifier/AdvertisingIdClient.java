package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for Google Play services' AdvertisingIdClient (ad services are not rebuilt): the
 * advertising id is made from the device's ANDROID_ID, and the limit-ad-tracking flag is the
 * device's "limit_ad_tracking" secure setting (1 when the user opted out, 0 or unset otherwise).
 * It fails when the device has no ANDROID_ID.
 */
public class AdvertisingIdClient {
    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws java.io.IOException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            throw new java.io.IOException("No device id");
        }
        boolean limited = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
        return new Info(UUID.nameUUIDFromBytes(androidId.getBytes()).toString(), limited);
    }
}
