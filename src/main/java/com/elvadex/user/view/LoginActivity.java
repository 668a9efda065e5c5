/*
 * Collects an account and password, checks them locally, and hands them to the user presenter to
 * sign in; the presenter reports back through onLoginSuccess or onFail. The form can be prefilled,
 * and a login started, from the extras of the launching intent or of a result returned from
 * RegistActivity, both handled by autoLogin. On success the user's details go into the AppCache
 * singleton, and the account, password and auto-login choice are saved through SPUtils. The
 * activity then opens the init-data screen and finishes. The checkboxes only affect what is saved
 * after a successful login.
 */
package com.elvadex.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.SPUtils;
import com.elvadex.user.R;
import com.elvadex.user.entity.LoginInfoEntity;
import com.elvadex.user.presenter.UserPresenter;
import com.elvadex.user.presenter.UserPresenterImpl;
import com.elvadex.user.view.features.ILoginView;

public class LoginActivity extends BaseActivity implements ILoginView {
    /**
     * Created in init, which onCreate calls before autoLogin, so an automatic login started from
     * onCreate already finds the presenter set.
     */
    private UserPresenter userPresenter;
    //账号
    private EditText etAccount;
    //密码
    private EditText etPwd;
    //自动登录
    private CheckBox cbAutoLogin;
    //保存密码
    private CheckBox cbSavePasswrd;

    private Button btnLogin;

    private String account;

    private String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBar(R.color.white);
        findView();
        init();

        // 根据启动参数填充账号密码, 需要时进行自动登录
        autoLogin(getIntent());
    }


    /**
     * 找控件
     */
    private void findView() {
        etAccount = findViewById(R.id.et_account);
        etPwd = findViewById(R.id.et_pwd);
        cbAutoLogin = findViewById(R.id.cb_auto_login);
        cbSavePasswrd = findViewById(R.id.cb_save_pwd);
        btnLogin = findViewById(R.id.btn_login);
        // Ticking auto-login also ticks save-password, because a later automatic login needs the
        // saved password. Unticking auto-login leaves save-password as it is.
        cbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbSavePasswrd.setChecked(true);
                }
            }
        });

    }


    /**
     * 初始化
     */
    private void init() {
        userPresenter = new UserPresenterImpl();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from either request code refills the form. The extras read are
        // the ones RegistActivity.onClick puts on its result.
        if ((requestCode == RegistActivity.ACTION_REG || requestCode == RegistActivity.ACTION_FORGET) && resultCode == RESULT_OK) {
            // 注册或忘记密码成功后, 进行自动登录
            autoLogin(data);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    //忘记密码
    public void forgetPwd(View view) {
        ActivityUtil.startEditPwdActivity(this, RegistActivity.ACTION_FORGET);
    }

    /**
     * 填充传入的账号密码, 需要时自动登录
     */
    private void autoLogin(Intent data) {
        // Each extra may be missing. Absent strings are null and skipped by the isEmpty checks,
        // and an absent autoLogin defaults to false, so a launch without extras leaves the form
        // empty and does not log in.
        account = data.getStringExtra("account");
        password = data.getStringExtra("password");
        boolean isAutoLogin = data.getBooleanExtra("autoLogin", false);
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account);
        }

        if (!TextUtils.isEmpty(password)) {
            etPwd.setText(password);
            // A supplied password means it was saved before, so save-password is ticked to keep
            // saving it.
            cbSavePasswrd.setChecked(true);
        }

        if (isAutoLogin) {
            cbAutoLogin.setChecked(true);
            // Runs the same validation as a button press. An empty or wrong-length password stops
            // here with a toast instead of reaching the presenter.
            login(null);
        }
    }

    //登录
    public void login(View view) {
        account = etAccount.getText().toString().trim();

        password = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.makeTextShow(this, R.string.account_not_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.makeTextShow(this, R.string.login_hint_password);
            return;
        }

        // Length is counted after trimming. For example, "abc12" (5 characters) is rejected, while
        // a 16-character password passes.
        if (password.length() < 6 || password.length() > 16) {
            //密码要求
            ToastUtil.makeTextShow(this, R.string.password_length_error);
            return;
        }
        // The loading indicator shown here is dismissed in onLoginSuccess or onFail.
        loadingOneStyle(false);
        //登陆
        userPresenter.login(etAccount.getText().toString(), etPwd.getText().toString(), "000", this);
    }


    //注册
    public void regist(View view) {
        ActivityUtil.startRegistActivity(this, RegistActivity.ACTION_FORGET);
    }


    //登陆返回结果
    @Override
    public void onLoginSuccess(LoginInfoEntity loginEntity) {
        dismissOneStyleLoading();
        // A null entity, or any code other than 20000 and 40014, falls through to the generic
        // failure toast. On 20000, getData is used without a null check.
        if (loginEntity != null && loginEntity.getResultCode() == 20000) {

            //缓存用户信息
            AppCache appCache = AppCache.getInstance();
            // Caches id, name, token, phone and picture URL in the AppCache singleton. The
            // account, password and auto-login flag saved next use the keys that
            // WelcomeActivity.next reads back on the following launch. An empty password is stored
            // when saving is off, so that launch prefills only the account.
            appCache.setUid(loginEntity.getData().getId() + "");
            appCache.setName(loginEntity.getData().getName());
            appCache.setUserToken(loginEntity.getData().getUserToken());
            appCache.setTelphone(loginEntity.getData().getTelphone());
            appCache.setPicUrl(loginEntity.getData().getPicUrl());
            //保存登陆信息
            SPUtils.put(this, "account", etAccount.getText().toString());
            //保存密码
            if (cbSavePasswrd.isChecked()) {
                //如果选中保存密码
                SPUtils.put(this, "password", etPwd.getText().toString());
            } else {
                //不保存密码
                SPUtils.put(this, "password", "");
            }
            //自动登陆
            if (cbAutoLogin.isChecked()) {
                // With auto-login saved as true and a saved password, the next launch passes both
                // to ActivityUtil.startLoginActivity from WelcomeActivity.
                SPUtils.put(this, "autoLogin", true);
            } else {
                SPUtils.put(this, "autoLogin", false);
            }
            //登陆成功 初始化
            ActivityUtil.startInitDataActivity(this, AppCache.getInstance().getInitDataClass());
            // Finishing removes the login screen from the back stack, so pressing back on the next
            // screen does not return here.
            finish();

        } else if(loginEntity != null && loginEntity.getResultCode() == 40014){
            //账号或密码错误
            ToastUtil.makeTextShow(this, R.string.account_or_passwrod_error);
        }else {
            //登陆失败
            ToastUtil.makeTextShow(this, R.string.login_fail);
        }
    }


    @Override
    public void onFail(String msg) {
        // Called when the request itself fails; it shows the same toast as an unrecognised result
        // code.
        dismissOneStyleLoading();
        //登陆失败
        ToastUtil.makeTextShow(this, R.string.login_fail);
    }
}
