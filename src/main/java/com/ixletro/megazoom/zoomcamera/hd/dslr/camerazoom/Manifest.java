/*
 * Holds the flashlight permission name as a string constant.
 */
package com.ixletro.megazoom.zoomcamera.hd.dslr.camerazoom;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
