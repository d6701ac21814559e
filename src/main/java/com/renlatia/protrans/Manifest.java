/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.renlatia.protrans;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.renlatia.protrans.permission.C2D_MESSAGE";
    }
}
