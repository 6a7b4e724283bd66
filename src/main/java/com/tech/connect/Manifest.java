/*
 * Holds the app's custom permission name for receiving JPush messages.
 */
package com.tech.connect;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.tech.connect.permission.JPUSH_MESSAGE";
    }
}
