/*
 * Holds the cloud-to-device message permission name as a string constant.
 */
package com.Ixletix.finder;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.Ixletix.finder.permission.C2D_MESSAGE";
    }
}
