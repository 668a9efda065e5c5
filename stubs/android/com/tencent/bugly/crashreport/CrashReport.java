/*
 * Stand-in for Bugly's crash reporting: its served builds fail to load under Robolectric on Java 17.
 */
package com.tencent.bugly.crashreport;

public class CrashReport {
    public static void closeBugly() {
    }
}
