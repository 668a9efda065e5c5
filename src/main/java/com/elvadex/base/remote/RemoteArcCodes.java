package com.elvadex.base.remote;

/**
 * Candidate IR code groups of air conditioners, one row per brand of R.array.arc_brand in the same
 * order. Each row is {count, code1 .. codeN}; a code is a group below RemoteTvPro.C_ARC_GROUP_MAX
 * of the gateway's IR library.
 */
public class RemoteArcCodes {
    /**
     * Row length must be row[0] + 1. For example, {4, 1, 2, 3, 4} holds four codes.
     */
    public static int[][] g_remote_arc_info = {
            {4, 1, 2, 3, 4},
            {3, 10, 11, 12},
            {3, 20, 21, 22},
            {2, 30, 31},
            {3, 40, 41, 42},
            {2, 50, 51},
            {2, 60, 61},
            {3, 70, 71, 72},
            {2, 80, 81},
            {2, 90, 91},
    };
}
