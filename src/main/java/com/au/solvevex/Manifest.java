/*
 * Holds the app's two custom permission names as string constants under a nested permission class.
 */
package com.au.solvevex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.au.solvevex.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.au.solvevex.permission.MAPS_RECEIVE";
    }
}
