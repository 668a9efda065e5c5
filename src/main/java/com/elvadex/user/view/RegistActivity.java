/*
 * Registers an account: an SMS code is requested through SMSSDK, the form is validated, and the
 * account, password, country code and SMS code go to the user presenter, which reports through
 * onSuccess or onFail. SMSSDK callbacks arrive in eh, are turned into message codes and passed to
 * myHandler, which updates the loading indicator, the resend countdown and toasts. The country
 * code is looked up from the device's MCC in onCreate. The activity's own code does not branch on
 * which of its two request codes started it. After a result dialog is confirmed, onClick returns
 * the entered account and password with autoLogin set, and finishes.
 */
package com.elvadex.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class RegistActivity extends BaseActivity implements IBaseView, DialogInterface.OnClickListener {
    //获取验证码失败
    private final static int SEND_VERIFICATION_CODE_TIMEOUT = 10003;

    private UserPresenter userPresenter;
    private Button btnGetCode;

    /**
     * One of the two request codes that LoginActivity.onActivityResult accepts; either one,
     * together with RESULT_OK, makes it refill its form and log in.
     */
    public static final int ACTION_REG = 0x11d8;

    public static final int ACTION_FORGET = 0X11d7;

    /**
     * Disables btnGetCode while counting down after a code is sent. It is started only from
     * myHandler's sent case.
     */
    private TimeCount getMobileCodeTimeCount;
    //账号
    private EditText etAccount;
    //验证码
    private EditText etCode;

    private Button btnSubmit;

    private EditText etPwd;

    private EditText etConfirmPwd;
    /**
     * 处理短信验证回调结果
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                //验证码发送成功
                case 10001: {
                    // The countdown starts only once the code is reported as sent, so a failed
                    // request leaves the button usable.
                    dismissOneStyleLoading();
                    getMobileCodeTimeCount.start();
                    ToastUtil.makeTextShow(RegistActivity.this, R.string.verification_code_sent_successfully);
                    break;
                }
                //验证码不正确
                case 10002: {
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(RegistActivity.this, R.string.verification_code_error);
                    break;
                }

                //获取验证码失败
                case SEND_VERIFICATION_CODE_TIMEOUT: {
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(RegistActivity.this, R.string.get_verification_code_fail);
                    break;
                }
            }
        }
    };

    EventHandler eh = new EventHandler() {
        /**
         * 短信验证回调
         */
        @Override
        public void afterEvent(int event, int result, Object data) {
            // Obtained before the event is classified. If no branch sets what, it stays 0, which
            // no case in myHandler handles, so the message has no effect.
            Message msg = myHandler.obtainMessage();
            //回调完成
            if (result == SMSSDK.RESULT_COMPLETE) {
                //提交验证
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    msg.what = 10000;
                }
                //验证码发送成功
                else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    msg.what = 10001;
                }
                //返回支持发送验证码的国家列表
                else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    System.err.println(data);
                }
            } else {
                ((Throwable) data).printStackTrace();
                //提交验证码返回失败,验证码错误
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // Any failed submit is reported as a wrong code, whatever the underlying
                    // error.
                    msg.what = 10002;
                }
                //获取验证码失败
                else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    msg.what = SEND_VERIFICATION_CODE_TIMEOUT;
                }
            }
            myHandler.sendMessage(msg);
        }
    };
    /**
     * Passed to SMSSDK.getCountry when no country can be found from the MCC.
     */
    private static final String DEFAULT_COUNTRY_ID = "42";
    private String mcc = "460";
    private String curCountry = "";
    /**
     * Filled from the country lookup in onCreate and sent as the country code with both the SMS
     * request and the registration. It stays empty if the lookup gives null or fewer than two
     * entries.
     */
    private String curCountryNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_regist);
        setStatusBar(R.color.white);
        findView();
        init();
        // Registered here and unregistered in onDestroy, so SMS callbacks stop reaching this
        // activity once it is destroyed.
        SMSSDK.registerEventHandler(eh);
        String[] country = getCurrentCountry();
        if (country != null && country.length >= 2) {
            curCountry = country[0];
            curCountryNum = country[1];
        }

    }


    /**
     * 找控件
     */
    private void findView() {
        etAccount = findViewById(R.id.et_account);
        etCode = findViewById(R.id.et_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        etPwd = findViewById(R.id.et_pwd);
        etConfirmPwd = findViewById(R.id.et_confirm_pwd);
        btnSubmit = findViewById(R.id.btn_submit);
    }


    /**
     * 初始化
     */
    private void init() {
        userPresenter = new UserPresenterImpl();
        // Counts down 60 000 ms in 1 000 ms steps and restores the get_code label when done.
        getMobileCodeTimeCount = new TimeCount(btnGetCode, getString(R.string.get_code), 60 * 1000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    //注册结果
    @Override
    public void onSuccess(BaseEntity baseEntity) {
        dismissOneStyleLoading();
        // Codes 20000 and 50000 both open a dialog whose button is handled by onClick; any other
        // code, or a null entity, only shows a toast.
        if (baseEntity != null) {
            if (baseEntity.getResultCode() == 20000) {
                // 注册成功
                showSingleBtnDialog(getString(R.string.regist_success),R.string.login, this);
            } else if (baseEntity.getResultCode() == 50000) {
                //注册过
                showSingleBtnDialog(getString(R.string.registered_error), R.string.confirm, this);
            } else {
                //操作失败
                ToastUtil.makeTextShow(this, R.string.operation_fail);

            }
        } else {
            //操作失败
            ToastUtil.makeTextShow(this, R.string.operation_fail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁短信验证
        SMSSDK.unregisterEventHandler(eh);
    }

    //失败
    @Override
    public void onFail(String msg) {
        dismissOneStyleLoading();
        //失败
        ToastUtil.makeTextShow(this, R.string.operation_fail);
    }

    //获取验证码
    public void getCode(View view) {

        String account = etAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.makeTextShow(this, R.string.login_hint_account);
            return;
        }

        // The loading indicator started next is cleared by whichever sent or failed case myHandler
        // receives.
        SMSSDK.getVerificationCode(curCountryNum, account);
        loadingOneStyle();
    }

    //提交
    public void submit(View view) {
        String account = etAccount.getText().toString();
        String password = etPwd.getText().toString();
        String confirmPwd = etConfirmPwd.getText().toString();
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.makeTextShow(this, R.string.account_not_empty);
            return;
        }
        if(TextUtils.isEmpty(code)){
            ToastUtil.makeTextShow(this,R.string.code_not_empty);
            return;
        }

        if(TextUtils.isEmpty(password)){
            ToastUtil.makeTextShow(this,R.string.password_not_empty);
            return;
        }

        if(TextUtils.isEmpty(confirmPwd)){
            ToastUtil.makeTextShow(this,R.string.confirm_password_not_empty);
            return;
        }
        // TextUtils.equals compares exactly, so a trailing space counts as a difference. Unlike
        // LoginActivity, no trimming or length check is done here.
        if(!TextUtils.equals(password,confirmPwd)){
            ToastUtil.makeTextShow(this,R.string.password_inconsistencies);
            return;
        }
        loadingOneStyle();
        userPresenter.regist(account,password,curCountryNum,code, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both result dialogs use this listener, so confirming either returns the entered account
        // and password with autoLogin true. The launching intent is reused as the result, so any
        // extras it already carried are returned as well.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent data = getIntent();
            data.putExtra("account", etAccount.getText().toString());
            data.putExtra("password", etPwd.getText().toString());
            data.putExtra("autoLogin", true);
            setResult(RESULT_OK, data);
            finish();
        }
    }


    /**
     * 根据MCC获取当前国家，若失败，使用默认国家
     */
    private String[] getCurrentCountry() {
        // The local mcc shadows the field. Only the field is cut to three characters, while
        // getCountryByMCC receives the full string; for an operator code "12345", the field
        // becomes "123" but the lookup gets "12345".
        String mcc = getMCC();

        String[] country = null;
        if (!TextUtils.isEmpty(mcc)) {
            if (mcc.length() >= 3) {
                this.mcc = mcc.substring(0, 3);
            }

            country = SMSSDK.getCountryByMCC(mcc);
        }
        // Falls back to the default country when the MCC is empty or finds no match. onCreate
        // still checks the returned array for null and for at least two entries.
        if (country == null) {
            LogUtil.w("SMSSDK", "no country found by MCC: " + mcc);
            country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
        }

        return country;
    }

    /**
     * 从本地获取MCC
     */
    private String getMCC() {
        // getNetworkOperator gives the MCC followed by the MNC of the registered network. It is
        // empty when no network is registered, and the SIM's operator code is used then.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        // 优先使用当前注册网络的MCC
        String networkOperator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            return networkOperator;
        }

        // 返回SIM卡的MCC
        return tm.getSimOperator();
    }

    /**
     * Countdown timer that disables a text view while counting and shows the seconds left in its
     * text.
     */
    class TimeCount extends CountDownTimer {
        private TextView textView;
        //需要显示的内容
        private String content;

        public TimeCount(TextView textView, String content, long millisInFuture, long countDownInterval) {// 总时间,间隔
            super(millisInFuture, countDownInterval);

            this.textView = textView;
            this.content = content;
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the given label and re-enables the view once the full time has passed.
            textView.setText(content);
            textView.setClickable(true);
            textView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            textView.setClickable(false);
            textView.setEnabled(false);

            // Integer division truncates, so 42 500 ms left shows "42".
            textView.setText(millisUntilFinished / 1000 + "");
        }

    }

}
