package com.calranor.playground.presentation;

public class PlaygroundManager {
    private static final long DELTA_TIME = 33;

    /** The presentation's update interval, in ms. */
    public static long getDeltaTime() {
        return DELTA_TIME;
    }
}
