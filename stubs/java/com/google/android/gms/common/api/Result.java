package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Result: what a call gives back, with its status. */
public interface Result {
    Status getStatus();
}
