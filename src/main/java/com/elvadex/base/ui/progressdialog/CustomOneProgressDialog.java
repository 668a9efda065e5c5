/*
 * Shows a centered loading dialog with an animated image and an optional line of text; the
 * animation starts in show(). It closes when it loses window focus and, while onTouchCancel is
 * true, on any touch. The constructor sets the layout and finds the views before calling
 * setResContent, which needs the text view.
 */
package com.elvadex.base.ui.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvadex.base.R;

public class CustomOneProgressDialog extends Dialog {
    private boolean onTouchCancel = true;
    private Context context;
    private ImageView imageView;
    private int resContent;
    private TextView mTextView;

    /**
     * Uses the CustomProgressDialog style.
     */
    public CustomOneProgressDialog(Context context, boolean onTouchCancel, int resContent) {
        this(context, R.style.CustomProgressDialog, onTouchCancel, resContent);
    }

    public CustomOneProgressDialog(Context context, int theme, boolean onTouchCancel, int resContent) {
        super(context, theme);
        this.onTouchCancel = onTouchCancel;
        this.context = context;
        setContentView(R.layout.dialog_one_imageloading);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        imageView = (ImageView) findViewById(R.id.loading_img);

        //设置加载消息
        mTextView = (TextView) findViewById(R.id.content_text);
        this.setResContent(resContent);
    }

    public int getResContent() {
        return resContent;
    }

    /**
     * -1 hides the text line; any other value is used as a string resource id, so it must be a
     * valid one.
     */
    public void setResContent(int resContent) {
        this.resContent = resContent;
        if (resContent != -1) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(resContent);
        } else {
            mTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the text line again even after setResContent(-1) has hidden it.
     */
    public void setStrContent(String message) {
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(message);
        }
    }

    public boolean isOnTouchCancel() {
        return onTouchCancel;
    }

    public void setOnTouchCancel(boolean onTouchCancel) {
        this.onTouchCancel = onTouchCancel;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any loss of focus, such as another window coming to the front, closes the dialog.
        if (!hasFocus) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Loaded and started on every show(), after super.show(); the linear interpolator keeps
        // the animation at an even speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading);
        operatingAnim.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(operatingAnim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event reaching the dialog cancels it, whatever its action and whether it lands
        // inside or outside the window; returning true consumes it.
        if (onTouchCancel) {
            cancel();
            return true;
        } else {
            return false;
        }
    }
}
