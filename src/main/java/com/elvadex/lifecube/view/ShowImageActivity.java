/*
 * Displays one full-screen image, either a QR code built from the "info" extra or a picture loaded
 * from the "imagePath" extra. When both are given, the QR code wins. A path that is not an
 * existing file is read as a URI. When actionCode is ACTION_FACE, the loaded bitmap is cropped to
 * a centered square before it is shown.
 */
package com.elvadex.lifecube.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.util.BitmapUtils;
import com.elvadex.lifecube.R;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.net.URI;

/**
 * 图片显示Activity
 */
public class ShowImageActivity extends BaseActivity {

	private ImageView imageView;
	private String imagePath;
	private Bitmap bitmap = null;
	private String strCode;//二维码
	
	/**
	 * Request codes passed in the "actionCode" extra; only ACTION_FACE changes behaviour, by
	 * cropping.
	 */
	public static final int ACTION_PICTURES = 6060;
	public static final int ACTION_FACE = 6061;
	private int actionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		setStatusBar(R.color.transparent);
		setTitle(null);
		findView();
		init();

	}

	/**
	 * 初始化布局
	 */
	private void findView(){
		imageView = (ImageView) findViewById(R.id.img);
	}

	/**
	 * 初始化图片
	 */
	private void init(){
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("imagePath");
		strCode = intent.getStringExtra("info");
		// Defaults to ACTION_PICTURES, which shows the picture uncropped.
		actionCode = intent.getIntExtra("actionCode", ACTION_PICTURES);
		if(!TextUtils.isEmpty(strCode)){
			showQRCode();
		}else if(!TextUtils.isEmpty(imagePath)){
			showImagePath();
		}

	}

	private void showQRCode(){
		Bitmap qrCodeBitmap;
		try {
			// If encoding fails, the exception is only printed and the image view stays empty.
			qrCodeBitmap = EncodingHandler.createQRCode(strCode, 680);
			imageView.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示图片
	 */
	private void showImagePath(){
		try {
			File file = new File(imagePath);
			// A path such as a file URI string is not an existing file as written, so it is
			// converted through URI and File and read again.
			if (!file.exists()) {
				try {
					URI uri = URI.create(imagePath);
					file = new File(uri);
					imagePath = file.getPath();
				} catch (IllegalArgumentException e) {
					Toast.makeText(this, R.string.picture_url_error,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			// The file is loaded only if it exists after the conversion, so a missing file leaves
			// bitmap null.
			if (file.exists()) {
				bitmap = BitmapUtils.getBmpFromFile(file, 300);
				imagePath = file.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null bitmap, whether from a missing file or a failed load, shows the unsupported-image
		// toast instead.
		if (bitmap != null) {
			if (actionCode == ACTION_FACE) {
				bitmap = ImageCrop(bitmap);
			}
			imageView.setImageBitmap(bitmap);
		} else {
			Toast.makeText(getApplicationContext(), "不支持该图片类型", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}


	/**
	 * 裁切图片
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();

		int retX = w > h ? (w - h) / 2 : 0;// 基于原图，取正方形左上角x坐标
		int retY = w > h ? 0 : (h - w) / 2;

		int wh = w > h ? h : w;// 裁切后所取的正方形区域边长

		// Takes the centered square whose side is the shorter edge, e.g. a 400x300 image gives
		// retX 50, retY 0 and a 300x300 result, and a 300x400 image gives retX 0 and retY 50.
		return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
	}

}
