/*
 * Lets the user add a person to the current gateway. The QR scanner opens at once, and its JSON
 * result supplies the account shown on screen and the numeric id kept in uid. The add button sends
 * that id with the typed nickname through GatewayPresenter. The presenter answers through
 * onSuccess or onFail, and each of them closes the loading indicator that add opened. Only a
 * result code of 20000 counts as success; it sets RESULT_OK and closes the screen three seconds
 * later.
 */
package com.elvadex.lifecube.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;
import com.zxing.CaptureActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 添加网关下的用户
 * ADD_USER 添加用户
 */

public class AddUserActivity extends BaseActivity  implements IGatewayView.IGatewayBaseView{

	public static final int ADD_USER = 8689;

	@ViewInject(R.id.title_bar)
	private NavigationBar navigationBar;

	@ViewInject(R.id.tv_account)
	private TextView tvAccount;//账号

	@ViewInject(R.id.et_nickname)
	private EditText etNickname;//昵称

	
	/**
	 * -1 means no scan has produced an id yet; add refuses to send until onActivityResult replaces
	 * it.
	 */
	private int uid = -1;//用户id

	private String account;

	private GatewayPresenter gatewayPresenter;//网关控制器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);

		gatewayPresenter = new GatewayPresenter(AddUserActivity.this);
		injectViews(AddUserActivity.this);
		// init sets up the title bar; the scanner is then launched straight away, so the screen
		// normally opens under the camera view and fills uid when it returns.
		init();

		//自动跳到扫码页面
		scan(null);
	}

	private void init() {

		navigationBar.setTitle(R.string.add_user);
		navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
		navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

			@Override
			public void onNavRightBnClicked() {
				
			}
			
			@Override
			public void onNavLeftBnClicked() {
				AddUserActivity.this.finish();
			}
		});
	}

	//------------------------------点击事件----------------------------------

	//取消
	public void cancel(View view){
		AddUserActivity.this.finish();
	}

	//添加
	public void add(View view) {

		// uid stays -1 until a scanned JSON has been parsed, so this blocks adding a user who was
		// never scanned.
		if (uid == -1) {
			ToastUtil.makeTextShow(AddUserActivity.this, R.string.please_scan_user_info);
			return;
		}

		String nickname = etNickname.getText().toString();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.makeTextShow(AddUserActivity.this, R.string.please_input_nickname);
			return;
		}
		// The loading indicator shown here is closed in onSuccess or onFail, whichever the
		// presenter calls.
		loadingOneStyle();

		// Passes the gateway id from AppCache, the scanned uid and the nickname; the 0 argument is
		// passed as is, and this activity receives the reply.
		gatewayPresenter.gatewayAddUserForUid(AppCache.getInstance().getGwid(),
				uid, nickname, 0, AddUserActivity.this);
	}

	//扫码
	public void scan(View view) {
		Intent intent=new Intent(AddUserActivity.this, CaptureActivity.class);
		// 8986 is the request code onActivityResult checks; a cancelled scan leaves uid and the
		// account text unchanged.
		startActivityForResult(intent,8986);
	}


	/**
	 * 处理二维码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==8986 && resultCode == RESULT_OK) {
			//处理扫描结果（在界面上显示）
			String scanResult = data.getStringExtra("strCode");
			try {
				// 二维码内容为含 account 和 id 的 JSON
				Gson gson = new Gson();
				// Expects a JSON object holding "account" and "id"; any parse error or missing key
				// is swallowed, so the account shown and uid both keep their previous values.
				JsonObject jsonObject = gson.fromJson(scanResult, JsonObject.class);
				String account = jsonObject.get("account").getAsString();
				// uid is set before the account text, so the account shown always matches uid.
				uid = jsonObject.get("id").getAsInt();
				tvAccount.setText(account);
			} catch (Exception e) {
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		dismissOneStyleLoading();
		// 20000 is the only code treated as success; any other code shows the reply's message, or
		// the generic failure text if that message is empty.
		if (entity.getResultCode() == 20000) {

			ToastUtil.makeTextShow(AddUserActivity.this, R.string.operation_success);
			// RESULT_OK is set at once, so the caller sees success even though finish runs later.
			setResult(RESULT_OK);
			// The Handler uses the looper of the thread calling onSuccess; the screen closes 3000
			// ms later, which leaves the success toast visible first.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AddUserActivity.this.finish();
				}
			}, 3000);
		} else {
			if (!TextUtils.isEmpty(entity.getMessage())) {
				ToastUtil.makeTextShow(AddUserActivity.this, entity.getMessage());
			} else {
				ToastUtil.makeTextShow(AddUserActivity.this, R.string.operation_fail);
			}
		}
	}

	@Override
	public void onFail(String err) {
		// The error text is not shown; the user only sees the generic failure message.
		dismissOneStyleLoading();
		ToastUtil.makeTextShow(AddUserActivity.this, R.string.operation_fail);
	}
}
