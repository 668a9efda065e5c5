package com.elvadex.base.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.R;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.progressdialog.CustomOneProgressDialog;
import com.elvadex.base.ui.toast.ToastUtil;

import org.xutils.x;

/**
 * Parent of the app's screens. Registers the screen with AppManager while it exists and offers
 * the shared confirmation dialogs, the loading indicator and the return to the login screen when
 * the session token has expired.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * The dialog opened last by a show*BtnDialog call (or by a subclass through ibuilder).
     */
    public CustomDialog customDialog;
    /**
     * Replaced by every show*BtnDialog call.
     */
    protected CustomDialog.Builder ibuilder;
    protected AppCache appCache;
    public CustomOneProgressDialog loadingOneStyleDialog;
    /**
     * True between onPause and the next onResume.
     */
    public boolean onPause;
    /**
     * System time (ms) of the last onPause.
     */
    public long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appCache = AppCache.getInstance();
        // Registered here and removed in onDestroy, so AppManager.currentActivity() can return
        // this screen.
        AppManager.getAppManager().addActivity(this);
        // Window.setStatusBarColor exists only from API 21.
        setStatusBar(R.color.colorPrimary);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPause = true;
        // Together with onPause, lets code measure how long the screen has been in the background.
        lastTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy. If finishAllActivity already popped this screen, the
        // call does nothing.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Binds the xUtils @ViewInject fields and @Event methods of the activity.
     */
    protected void injectViews(Activity activity) {
        x.view().inject(activity);
    }

    /**
     * Colours the status bar; onCreate calls it with the primary colour.
     */
    protected void setStatusBar(int colorRes) {
        getWindow().setStatusBarColor(getResources().getColor(colorRes));
    }

    /**
     * Shows the loading indicator; a touch cancels it.
     */
    public void loadingOneStyle() {
        loadingOneStyle(true);
    }

    public void loadingOneStyle(boolean touchCancel) {
        // Any earlier indicator is dismissed first, so only one shows at a time.
        dismissOneStyleLoading();
        loadingOneStyleDialog = new CustomOneProgressDialog(this, touchCancel, -1);
        loadingOneStyleDialog.show();
    }

    public void dismissOneStyleLoading() {
        // The field is null before first use. dismiss() does not clear it, so isShowing guards
        // against a repeated dismiss.
        if (loadingOneStyleDialog != null && loadingOneStyleDialog.isShowing()) {
            loadingOneStyleDialog.dismiss();
        }
    }

    /**
     * A message with one button; the listener gets DialogInterface.BUTTON_POSITIVE.
     */
    public void showSingleBtnDialog(String msg, int btnRes, DialogInterface.OnClickListener listener) {
        showSingleBtnDialog(msg, btnRes, false, listener);
    }

    /**
     * @param showCloseView also show the close icon, which dismisses the dialog without calling
     *                      the listener
     */
    public void showSingleBtnDialog(String msg, int btnRes, boolean showCloseView, DialogInterface.OnClickListener listener) {
        // A null title hides the title row in showCustomDialog.
        ibuilder = new CustomDialog.Builder(this, null, msg, CustomDialog.DIALOG_TYPE.SINGLE_BTN, R.style.CustomDialog);
        ibuilder.setPositive_btnText(getString(btnRes))
                .setShowCloseView(showCloseView)
                .setBtnClickListener(listener);
        showCustomDialog(null);
    }

    /**
     * A question with a negative and a positive button; the listener gets
     * DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE.
     */
    public void showDoubleBtnDialog(String msg, int negativeRes, int positiveRes, DialogInterface.OnClickListener listener) {
        showDoubleBtnDialog(null, msg, negativeRes, positiveRes, false, listener);
    }

    public void showDoubleBtnDialog(String title, String msg, int negativeRes, int positiveRes, DialogInterface.OnClickListener listener) {
        showDoubleBtnDialog(title, msg, negativeRes, positiveRes, false, listener);
    }

    /**
     * @param showCloseView also show the close icon, which dismisses the dialog without calling
     *                      the listener
     */
    public void showDoubleBtnDialog(String msg, int negativeRes, int positiveRes, boolean showCloseView, DialogInterface.OnClickListener listener) {
        showDoubleBtnDialog(null, msg, negativeRes, positiveRes, showCloseView, listener);
    }

    /**
     * A confirmation whose positive button has its own text, text colour and background (for
     * example a red "Delete"); the negative button keeps the layout's "Cancel".
     */
    public void showDoubleBtnDialog(String msg, int positiveRes, int positiveTextColorRes, int positiveBgRes, DialogInterface.OnClickListener listener) {
        ibuilder = new CustomDialog.Builder(this, null, msg, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
        ibuilder.setPositive_btnText(getString(positiveRes))
                .setPositiveTextColor(positiveTextColorRes)
                .setPositiveBtnColor(positiveBgRes)
                .setBtnClickListener(listener);
        showCustomDialog(null);
    }

    private void showDoubleBtnDialog(String title, String msg, int negativeRes, int positiveRes, boolean showCloseView, DialogInterface.OnClickListener listener) {
        ibuilder = new CustomDialog.Builder(this, title, msg, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
        ibuilder.setNegative_btnText(getString(negativeRes))
                .setPositive_btnText(getString(positiveRes))
                .setShowCloseView(showCloseView)
                .setBtnClickListener(listener);
        // The title is passed on, so the title row shows only when a title was given.
        showCustomDialog(title);
    }

    /**
     * Builds ibuilder's dialog into customDialog and shows it; the title row is hidden when there
     * is no title.
     */
    private void showCustomDialog(String title) {
        customDialog = ibuilder.create();
        // The dialog layout must contain R.id.dialog_title. It can only be found after create()
        // has set the content.
        customDialog.findViewById(R.id.dialog_title).setVisibility(title == null ? View.GONE : View.VISIBLE);
        customDialog.show();
    }

    /**
     * The session token has expired: tells the user, closes every screen and opens the login
     * screen (AppCache's login class).
     */
    public void tokenFail() {
        ToastUtil.makeTextShow(this, R.string.base_token_fail);
        // Every screen is closed first, so the login screen ends up alone. This screen is finished
        // too, but it can still start an activity.
        AppManager.getAppManager().finishAllActivity();
        // Requires AppCache's login class to be set. Otherwise the Intent has no component.
        startActivity(new Intent(this, AppCache.getInstance().getLoginClass()));
    }
}
