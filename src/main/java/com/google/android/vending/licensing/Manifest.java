/*
 * Exposes a single permission name as a constant string for other code.
 */
package com.google.android.vending.licensing;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calranor.assassinscreed.identity.permission.C2D_MESSAGE";
    }
}
