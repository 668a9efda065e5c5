/*
 * Holds camera constants: a 16 by 9 width-to-height scale and three integer quality levels.
 */
package org.brivonix.monitor.cmd;

public class Camera {
    public static final float SCALE_WIDTH = 16f;
    public static final float SCALE_HEIGHT = 9f;

    public class Quality{
        public static final int HIGH = 1;
        public static final int ORDINARY = 2;
        public static final int SPEED = 4;
    }

}
