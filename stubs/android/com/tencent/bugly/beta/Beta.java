/*
 * Stand-in for Bugly's upgrade module: its served builds fail to load under Robolectric on Java 17.
 * There is no upgrade service here, so a check finds nothing newer.
 */
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {
    public static int upgradeDialogLayoutId;
    public static boolean autoCheckUpgrade = true;
    public static String strUpgradeDialogInstallBtn;
    public static String strToastYourAreTheLatestVersion;
    public static String strToastCheckUpgradeError;
    public static String strToastCheckingUpgrade;
    public static String strNotificationDownloading;
    public static String strNotificationClickToView;
    public static String strNotificationClickToInstall;
    public static String strNotificationClickToRetry;
    public static String strNotificationDownloadSucc;
    public static String strNotificationDownloadError;
    public static String strNotificationHaveNewVersion;
    public static String strNetworkTipsMessage;
    public static String strNetworkTipsTitle;
    public static String strNetworkTipsConfirmBtn;
    public static String strNetworkTipsCancelBtn;
    public static String strUpgradeDialogVersionLabel;
    public static String strUpgradeDialogFileSizeLabel;
    public static String strUpgradeDialogUpdateTimeLabel;
    public static String strUpgradeDialogFeatureLabel;
    public static String strUpgradeDialogUpgradeBtn;
    public static String strUpgradeDialogRetryBtn;
    public static String strUpgradeDialogContinueBtn;
    public static String strUpgradeDialogCancelBtn;

    /**
     * Asks for a newer version; with no upgrade service the answer is always "latest".
     */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.d("Beta", strToastYourAreTheLatestVersion);
    }
}
