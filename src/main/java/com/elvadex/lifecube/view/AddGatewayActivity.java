/*
 * Binds a gateway to the current user from a typed serial and address, and shows a QR code of the
 * user's account and id. The serial can also be filled in by scanning: scan starts a capture
 * activity, and onActivityResult reads the "id" field from the JSON it returns. add checks that
 * both fields are filled, then calls the presenter. Its onSuccess returns RESULT_OK and closes the
 * screen on result code 20000, while cancel and the back button return RESULT_CANCELED.
 */
package com.elvadex.lifecube.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.DisplayUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;
import com.zxing.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import org.xutils.view.annotation.ViewInject;

/**
 * 添加网关：填写序列号与地址，或扫码获取序列号
 *
 */
public class AddGatewayActivity extends BaseActivity implements IGatewayView.IGatewayBaseView {

	public final static int ADD_GATEWAY = 8639;

	@ViewInject(R.id.title_bar)
	private NavigationBar navigationBar;

	@ViewInject(R.id.et_code)
	private EditText etDid;

	@ViewInject(R.id.et_address)
	private EditText etAddress;

	@ViewInject(R.id.iv_qr_code)
	private ImageView ivQrCode;

	private AppCache appCache;

	private GatewayPresenter gatewayPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_gateway);
		gatewayPresenter = new GatewayPresenter(this);
		appCache = AppCache.getInstance();
		injectViews(this);
		init();
	}

	private void init() {
		navigationBar.setTitle(R.string.add_gateway);
		navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
		navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

			@Override
			public void onNavRightBnClicked() {
			}

			@Override
			public void onNavLeftBnClicked() {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		// The QR code holds a JSON object with the user's "account", taken from the stored phone
		// number, and "id", drawn 150 dp wide; any exception during encoding leaves the image
		// unset.
		try {
			JsonObject jo = new JsonObject();
			jo.addProperty("account", appCache.getTelphone());
			jo.addProperty("id", appCache.getUid());
			String strCode = jo.toString();
			if (!TextUtils.isEmpty(strCode)) {
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(strCode,
						DisplayUtil.dip2px(this.getApplicationContext(), 150));
				ivQrCode.setImageBitmap(qrCodeBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancel(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	public void add(View v) {
		String uuid = etDid.getText().toString();
		String address = etAddress.getText().toString();
		if (TextUtils.isEmpty(uuid)) {
			ToastUtil.makeTextShow(this, R.string.hind_device_did);
			return;
		}
		if (TextUtils.isEmpty(address)) {
			ToastUtil.makeTextShow(this, R.string.hind_device_addrss);
			return;
		}
		// The loading dialog stays up until onSuccess or onFail dismisses it.
		loadingOneStyle();
		gatewayPresenter.gatewayBindRoot(AppCache.getInstance().getUid(), "", uuid, address, this);
	}

	public void scan(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 8986);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 8986 is the request code that scan uses; a result without a parseable "id" field leaves
		// the serial field unchanged.
		if (requestCode == 8986) {
			if (resultCode == Activity.RESULT_OK) {
				String strCode = data.getStringExtra("strCode");
				try {
					JsonObject jo = new Gson().fromJson(strCode, JsonObject.class);
					String did = jo.get("id").getAsString();
					etDid.setText(did);
				} catch (Exception e) {
				}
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
		if (entity.getResultCode() == 20000) {
			ToastUtil.makeTextShow(AddGatewayActivity.this, R.string.operation_success);
			setResult(Activity.RESULT_OK);
			finish();
			return;
		}
		// On failure the server's message is shown when there is one, otherwise the generic
		// failure text.
		if (!TextUtils.isEmpty(entity.getMessage()))
			ToastUtil.makeTextShow(AddGatewayActivity.this, entity.getMessage());
		else
			ToastUtil.makeTextShow(AddGatewayActivity.this, R.string.operation_fail);
	}

	@Override
	public void onFail(String error) {
		dismissOneStyleLoading();
		ToastUtil.makeTextShow(this, R.string.operation_fail);
	}
}
