/*
 * Holds one permission name constant, C2D_MESSAGE, inside a nested permission class.
 */
package com.draberen.plugins;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calranor.assassinscreed.identity.permission.C2D_MESSAGE";
    }
}
