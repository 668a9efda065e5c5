/*
 * Splash screen that waits two seconds, then opens either the guide screen, once per app version
 * name, or LoginActivity with the saved account, password and auto-login flag. On the way it makes
 * sure an app id exists, generating and saving one if none is stored, and puts it in AppCache.
 * onSuccess and onFail handle a version-check result, and every outcome ends in startLogin.
 */
package com.elvadex.user.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.util.AppUtil;
import com.elvadex.base.util.SPUtils;
import com.elvadex.user.R;
import com.elvadex.user.entity.AppInfo;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.view.features.IBaseView;

public class WelcomeActivity extends BaseActivity implements IBaseView {
    // 用户名
    private String account = "";
    // 密码
    private String password = "";
    // 自动登录
    private boolean autoLogin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //   全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        startLogin();
    }

    private void next(){
        // 判断是否要进入引导页
        String appVersion = AppUtil.getVersionName(getApplicationContext());
        // The first-entry flag is keyed by the version name itself. For version "2.1", a missing
        // key yields true and next writes false, so later launches of "2.1" skip the guide, while
        // a new version name shows it once again.
        boolean isFirstEnter = (boolean) SPUtils.get(getApplicationContext(), appVersion, true);
        // 判断appId是否为空,为空则生成一个并保存
        String appId = (String) SPUtils.get(getApplicationContext(), "appid", null);
        // Generated only when nothing is stored, so the same id is reused on later launches.
        if (TextUtils.isEmpty(appId)) {
            appId = AppUtil.getAppId();
            SPUtils.put(getApplicationContext(), "appid", appId);
        }
        AppCache.getInstance().setAppId(appId);
        if (isFirstEnter) {
            //保存一个当前版本的记录
            SPUtils.put(getApplicationContext(), appVersion, false);
            //引导页
            ActivityUtil.startAppGuideActivity(WelcomeActivity.this);
        } else {
            // 获取用户保存的信息
            account = (String) SPUtils.get(getApplicationContext(), "account", "");
            password = (String) SPUtils.get(getApplicationContext(), "password", "");
            autoLogin = (boolean) SPUtils.get(getApplicationContext(), "autoLogin", false);
            //进入登录页
            ActivityUtil.startLoginActivity(WelcomeActivity.this, account, password, autoLogin);
        }
        // Finishing on both paths keeps the splash screen out of the back stack.
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onSuccess(final BaseEntity baseEntity) {
        if (baseEntity.getResultCode() == 20000) {
            // The payload's toString result is parsed by Gson as JSON into AppInfo.
            final AppInfo appInfo = new Gson().fromJson(baseEntity.getData().toString(), AppInfo.class);
            //判断是否版本升级
            if (!appInfo.getVersion().equalsIgnoreCase(AppUtil.getVersionName(getApplicationContext()))) {
                // Any difference from the installed version name, compared ignoring case, shows
                // this dialog, and both of its buttons lead to startLogin.
                showDoubleBtnDialog(getString(R.string.new_versions), appInfo.getContents(), R.string.cancel, R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            startLogin();
                        } else {
                            startLogin();
                        }
                    }
                });
                customDialog.setCancelable(false);

            } else {
                startLogin();
            }
        } else {
            startLogin();
        }

    }

    @Override
    public void onFail(String msg) {
        startLogin();
    }


    //延迟2秒进入下一页
    private void startLogin() {
        // The Handler is created on the calling thread and runs next after 2 000 ms. Each call to
        // startLogin schedules its own run.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                next();
            }
        }, 2000);
    }

    /**
     * Overridden with an empty body, so setStatusBar calls on this activity change nothing and the
     * full-screen window is left alone.
     */
    @Override
    protected void setStatusBar(int resId) {//不处理状态栏
    }
}
