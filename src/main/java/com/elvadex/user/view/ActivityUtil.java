/*
 * Static helpers that open the user-module screens from a given Activity. Registration and
 * password reset start for a result, so the caller's onActivityResult gets back the requestCode it
 * passed. The login screen receives its account, password and autoLogin flag as Intent extras.
 */
package com.elvadex.user.view;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtil {
    /***
     * app使用引导
     * @param fromActivity
     */
    public static void startAppGuideActivity(Activity fromActivity) {
        Intent startIntent = new Intent(fromActivity, AppGuideActivity.class);
        fromActivity.startActivity(startIntent);
    }

    /**
     * 初始化数据
     */
    public static void startInitDataActivity(Activity fromActivity, Class classname) {
        // Opens whatever Activity class the caller names, with no extras.
        Intent startIntent = new Intent(fromActivity, classname);
        fromActivity.startActivity(startIntent);
    }

    /**
     * 注册
     *
     * @param fromActivity
     */
    public static void startRegistActivity(Activity fromActivity, int requestCode) {
        Intent startIntent = new Intent(fromActivity, RegistActivity.class);
        // Started for a result so the caller learns, under requestCode, how registration ended.
        fromActivity.startActivityForResult(startIntent, requestCode);
    }

    /***
     * 欢迎
     * @param fromActivity
     */
    public static void startWelcomeActivity(Activity fromActivity) {
        Intent startIntent = new Intent(fromActivity, WelcomeActivity.class);
        fromActivity.startActivity(startIntent);
    }

    /***
     * 修改密码
     * @param fromActivity
     */
    public static void startEditPwdActivity(Activity fromActivity, int requestCode) {
        Intent startIntent = new Intent(fromActivity, EditPwdActivity.class);
        // EditPwdActivity returns RESULT_OK with account, password and autoLogin extras after a
        // successful reset, delivered under this requestCode.
        fromActivity.startActivityForResult(startIntent, requestCode);
    }

    /***
     * 登陆
     * @param fromActivity
     */
    public static void startLoginActivity(Activity fromActivity, String user, String password, boolean autoLogin) {
        Intent startIntent = new Intent(fromActivity, LoginActivity.class);
        // These extra keys match the ones EditPwdActivity puts into its result, so both paths hand
        // the login screen the same data.
        startIntent.putExtra("account", user);
        startIntent.putExtra("password", password);
        startIntent.putExtra("autoLogin", autoLogin);
        fromActivity.startActivity(startIntent);
    }
}
