/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.fenreto.top5;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.fenreto.top5.permission.C2D_MESSAGE";
    }
}
