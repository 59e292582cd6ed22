/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.selsanor.instant.read.thermometer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.selsanor.instant.read.thermometer.permission.C2D_MESSAGE";
    }
}
