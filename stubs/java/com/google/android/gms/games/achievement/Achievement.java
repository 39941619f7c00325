package com.google.android.gms.games.achievement;

/** Stand-in for Google Play Games' Achievement: one achievement as the game reported it. */
public final class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String id;
    final int type;
    int currentSteps;
    int state = STATE_REVEALED;

    Achievement(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getAchievementId() {
        return id;
    }

    /** The game reports achievements by id alone, so the id is their name too. */
    public String getName() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }
}
