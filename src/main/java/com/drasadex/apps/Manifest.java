/*
 * Holds permission name strings as constants, nested in a class named permission.
 */
package com.drasadex.apps;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velbenor.main.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.example.map.permission.MAPS_RECEIVE";
    }
}
