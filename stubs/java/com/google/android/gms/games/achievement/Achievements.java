/*
 * Achievements live in a map keyed by id and are made on their first unlock or increment, taking
 * that call's type; in Play Games they are defined beforehand and load returns every one, but here
 * load returns only those already touched.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Games' achievements (the game server is not rebuilt): they live in
 * memory as the game unlocks or increments them, and load gives them back. An update on a client
 * that is not connected fails with status 2 (client reconnect required), as the server answers.
 * The management service's stand-in (ManagementServer) resets them.
 */
public class Achievements {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    static final int STATUS_OK = 0;
    static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;

    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    public interface UpdateAchievementResult extends Result {
        String getAchievementId();
    }

    private final Map<String, Achievement> achievements = new LinkedHashMap<>();

    /**
     * forceReload is ignored here.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final Status status = new Status(client.isConnected() ? STATUS_OK : STATUS_CLIENT_RECONNECT_REQUIRED);
        final AchievementBuffer buffer = new AchievementBuffer(new ArrayList<>(achievements.values()));
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public void unlock(GoogleApiClient client, String id) {
        unlockImmediate(client, id);
    }

    public synchronized PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        if (client.isConnected()) {
            Achievement achievement = find(id, Achievement.TYPE_STANDARD);
            achievement.state = Achievement.STATE_UNLOCKED;
        }
        return update(client, id);
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        incrementImmediate(client, id, numSteps);
    }

    public synchronized PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        if (client.isConnected()) {
            // Steps are added with no total, so the achievement never unlocks, unlike Play Games,
            // which unlocks it on reaching its step count.
            find(id, Achievement.TYPE_INCREMENTAL).currentSteps += numSteps;
        }
        return update(client, id);
    }

    /** What the management service's reset does: forgets the player's achievements. */
    synchronized List<String> resetAll() {
        List<String> ids = new ArrayList<>(achievements.keySet());
        achievements.clear();
        return ids;
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    private Achievement find(String id, int type) {
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            achievement = new Achievement(id, type);
            achievements.put(id, achievement);
        }
        return achievement;
    }

    private PendingResult<UpdateAchievementResult> update(GoogleApiClient client, final String id) {
        final Status status = new Status(client.isConnected() ? STATUS_OK : STATUS_CLIENT_RECONNECT_REQUIRED);
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
            @Override
            public String getAchievementId() {
                return id;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
