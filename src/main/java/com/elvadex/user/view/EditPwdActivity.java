/*
 * Password-reset screen built on the registration layout. The user enters a phone number and asks
 * for an SMS code; SMSSDK reports back through eh, which relays each outcome as a message code to
 * myHandler for toasts and the 60-second resend countdown. Submit checks the fields and sends
 * account, new password, country code and SMS code through UserPresenter.forgetPwd. The reply
 * reaches onSuccess or onFail, and on result code 20000 the success dialog's button returns the
 * credentials to the caller and finishes. The country code is worked out at creation from the
 * phone's operator code, with a fallback lookup.
 */
package com.elvadex.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.LogUtil;
import com.elvadex.user.R;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.presenter.UserPresenter;
import com.elvadex.user.presenter.UserPresenterImpl;
import com.elvadex.user.view.features.IBaseView;

/**
 * Acts as its own IBaseView for presenter callbacks and as the click listener of the success
 * dialog.
 */
public class EditPwdActivity extends BaseActivity implements IBaseView, DialogInterface.OnClickListener {

    private EditText etAccount, etCode, etPwd, etConfirmPwd;
    private Button btnGetCode, btnSubmit;

    private UserPresenter userPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//输入法弹出时平移布局
        setContentView(R.layout.activity_regist);
        setStatusBar(R.color.white);
        findView();
        init();
        // Paired with unregisterEventHandler in onDestroy, so the SDK stops calling into this
        // activity once it is destroyed.
        SMSSDK.registerEventHandler(eh); //注册短信回调
        String[] country = getCurrentCountry();
        // A null or too-short result leaves curCountry and curCountryNum at their field defaults;
        // element 0 is taken as the country and element 1 as its dialling code.
        if (country != null && country.length >= 2) {
            curCountry = country[0];
            curCountryNum = country[1];
        }
    }

    private void findView() {
        etAccount = (EditText) findViewById(R.id.et_account);
        etCode = (EditText) findViewById(R.id.et_code);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    private void init() {
        userPresenter = new UserPresenterImpl();
        // Counts down 60 seconds in 1-second ticks on the get-code button, then restores its
        // get_code label.
        getMobileCodeTimeCount = new TimeCount(btnGetCode, getString(R.string.get_code), 60 * 1000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eh); //注销短信回调
    }

    @Override
    public void onSuccess(final BaseEntity entity) {
        // Clears the loading indicator that submit showed, whatever the outcome.
        dismissOneStyleLoading();
        if (null != entity) {
            // Only 20000 opens the success dialog and 50000 shows registered_error. Any other code
            // just closes the loading indicator with no message, while a null entity shows
            // operation_fail.
            if (entity.getResultCode() == 20000) {
                showSingleBtnDialog(getString(R.string.operation_success), R.string.login, this);
            }else if (entity.getResultCode() == 50000){
                ToastUtil.makeTextShow(this,R.string.registered_error);
            }
        } else {
            ToastUtil.makeTextShow(this, R.string.operation_fail);
        }
    }

    @Override
    public void onFail(String msg) {
        dismissOneStyleLoading();
        // The message is ignored; the screen always shows its own operation_fail text.
        ToastUtil.makeTextShow(this, R.string.operation_fail);
    }

    public void getCode(View view) {
        String phone = etAccount.getText().toString();
        // An empty phone shows a hint and sends no request, so no loading indicator is left open.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.makeTextShow(this, R.string.login_hint_account);
            return;
        }
        // Dismissed later by myHandler when SMSSDK reports success or failure for this request.
        loadingOneStyle();
        // The dialling code comes from the operator lookup in onCreate, or from the default if
        // that failed.
        SMSSDK.getVerificationCode(curCountryNum, phone);
    }

    public void submit(View view) {
        String account = etAccount.getText().toString();
        String password = etPwd.getText().toString(), confirm = etConfirmPwd.getText().toString();
        String code = etCode.getText().toString();
        // Checks run in order and only the first failure is shown; with both account and code
        // empty, only the account message appears.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.makeTextShow(this, R.string.account_not_empty);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.makeTextShow(this, R.string.code_not_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.makeTextShow(this, R.string.password_not_empty);
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            ToastUtil.makeTextShow(this, R.string.confirm_password_not_empty);
            return;
        }
        // Exact, case-sensitive comparison; a password and confirmation differing only in a
        // trailing space are rejected.
        if (!TextUtils.equals(password, confirm)) {
            ToastUtil.makeTextShow(this, R.string.password_inconsistencies);
            return;
        }
        loadingOneStyle();
        // The dialling code goes as zone and the typed SMS code as the security code; the reply
        // comes back through onSuccess or onFail.
        userPresenter.forgetPwd(account, password, curCountryNum, code, this);
    }

    /**
     * The success dialog's button hands the account and new password back to the login screen,
     * which signs in with them (as after a registration).
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // putExtra changes the launching Intent and returns it, so that same Intent becomes the
        // result; its keys match those startLoginActivity writes.
        setResult(RESULT_OK, getIntent().putExtra("account", etAccount.getText().toString())
                .putExtra("password", etPwd.getText().toString()).putExtra("autoLogin", true));
        // setResult must come before finish for the caller to receive the result.
        finish();
    }

    /**
     * Inner countdown that locks a TextView while running: each tick disables it and shows the
     * whole seconds left, and finishing restores the given text and re-enables it.
     */
    class TimeCount extends CountDownTimer {
        private TextView v;
        private String content;

        public TimeCount(TextView v, String content, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.v = v;
            this.content = content;
        }

        @Override
        public void onFinish() {//计时完毕时触发
            v.setText(content);
            v.setClickable(true);
            v.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            v.setClickable(false);
            v.setEnabled(false);
            // Integer division drops the remainder; 42700 ms left shows as "42".
            v.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * 获取短信验证码 START
     ***************************************************************
     ***************************************************************
     ***************************************************************/
    private TimeCount getMobileCodeTimeCount;
    /**
     * Overwritten with the first three characters of the operator code when getCurrentCountry
     * finds one.
     */
    private String mcc = "460";
    private String curCountry = "";
    private String curCountryNum = "86";//中国
    /**
     * Built during construction on the main thread, so handleMessage runs there and may show
     * toasts and start the timer.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001://获取验证码成功
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditPwdActivity.this, R.string.verification_code_sent_successfully);
                    // The countdown starts only after the SDK confirms the SMS was sent, so after
                    // a failed send the button stays usable.
                    getMobileCodeTimeCount.start();
                    break;
                case 10002://提交验证码失败
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditPwdActivity.this, R.string.verification_code_error);
                    break;
                case 10003://发送验证码失败
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditPwdActivity.this, R.string.get_verification_code_fail);
                    break;
            }
        }
    };
    /**
     * SMSSDK callback; it touches no views and only turns the result into a message code for
     * myHandler.
     */
    EventHandler eh = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // what stays 0 when no branch sets it, and myHandler has no case for 0, so such
            // messages have no effect.
            Message msg = myHandler.obtainMessage();
            // result -1: 成功; event 3: 提交验证码, 2: 获取验证码, 1: 获取支持的国家
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功！
                    msg.what = 10000;
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功，短信已发送至目标手机！
                    msg.what = 10001;
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    // Country list results are only printed to standard error.
                    System.err.println(data);
                }
            } else {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//验证失败验证码不正确！！
                    msg.what = 10002;
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//发送失败
                    msg.what = 10003;
                }
                ((Throwable) data).printStackTrace();
            }
            // Every callback sends a message, whether or not a code was set above.
            myHandler.sendMessage(msg);
        }
    };

    /**
     * 获取sim卡国家及国家区号
     *
     * @return
     */
    private String[] getCurrentCountry() {
        String mcc = getMCC();
        String[] country = null;
        if (!TextUtils.isEmpty(mcc)) {
            // An operator code starts with the three-digit MCC, so the field keeps just those
            // three characters.
            if (mcc.length() >= 3) {
                this.mcc = mcc.substring(0, 3);
            }
            // The lookup receives the local mcc, which is the whole operator string returned by
            // getMCC; the local shadows the field.
            country = SMSSDK.getCountryByMCC(mcc);
        }

        // Reached when the operator code is empty or unknown; the result may still be null or
        // short, which onCreate checks.
        if (country == null) {
            LogUtil.w("SMSSDK", "no country found by MCC: " + mcc);
            country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
        }
        return country;
    }

    /**
     * 获取MCC
     *
     * @return
     */
    private String getMCC() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // 返回当前手机注册的网络运营商的 MCC+MNC
        String operator = tm.getNetworkOperator();
        // An empty network operator, as with no network registration, falls back to the SIM
        // operator, which may itself be empty.
        if (!TextUtils.isEmpty(operator)) {
            return operator;
        }
        // 返回SIM卡运营商的 MCC+MNC
        return tm.getSimOperator();
    }

    /**
     * Country id given to SMSSDK.getCountry when the operator code gives no country.
     */
    private static final String DEFAULT_COUNTRY_ID = "42";
    /**
     * 获取短信验证码 END
     ***************************************************************
     ***************************************************************
     ***************************************************************/
}
