/*
 * Holds permission names as string constants nested under a permission class, so code can
 * reference them without literals.
 */
package com.j1159205537.djk;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String JPUSH_MESSAGE = "com.j1159205537.djk.permission.JPUSH_MESSAGE";
    }
}
