package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play Games' AchievementBuffer: the loaded achievements. */
public final class AchievementBuffer {
    private final List<Achievement> achievements;

    AchievementBuffer(List<Achievement> achievements) {
        this.achievements = new ArrayList<>(achievements);
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position);
    }

    /**
     * Empty here, so the list stays readable; Play Games' buffer releases its data.
     */
    public void close() {
    }
}
