package com.elvadex.base.remote;

/**
 * Candidate IR code groups of TVs, one row per brand of R.array.tv_brand in the same order. Each
 * row is {count, code1 .. codeN}; a code is a TV group of the gateway's IR library.
 */
public class RemoteTvCodes {
    /**
     * Row length must be row[0] + 1. For example, {3, 1, 2, 3} holds three codes.
     */
    public static int[][] g_remote_ATV_info = {
            {3, 1, 2, 3},
            {3, 10, 11, 12},
            {2, 20, 21},
            {2, 30, 31},
            {2, 40, 41},
            {2, 50, 51},
            {2, 60, 61},
            {2, 70, 71},
            {2, 80, 81},
            {2, 90, 91},
    };
}
