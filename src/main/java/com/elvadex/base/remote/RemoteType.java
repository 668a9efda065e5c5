/*
 * Remote type codes; CUSTOM is −1, below the 1-to-6 range of the other codes.
 */
package com.elvadex.base.remote;

public class RemoteType {

    public static final int DVB = 1;
    public static final int TV_INNER = 3;
    public static final int TV_OUTSIDE = 4;
    public static final int DVD = 5;
    public static final int ARC = 6;
    public static final int CUSTOM = -1;

}
