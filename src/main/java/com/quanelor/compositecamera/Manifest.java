/*
 * Holds one custom permission name as a constant for code to reference.
 */
package com.quanelor.compositecamera;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quanelor.compositecamera.permission.C2D_MESSAGE";
    }
}
