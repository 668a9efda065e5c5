/*
 * Shows a centered loading dialog holding a CustomClipLoading view, which is stopped whenever the
 * dialog is dismissed. The dialog closes when it loses window focus. While onTouchCancel is true,
 * a touch that starts outside the window, as judged by isOutOfBounds, cancels it.
 */
package com.elvadex.base.ui.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elvadex.base.R;

public class CustomProgressDialog extends Dialog {
    private boolean onTouchCancel = true;
    private CustomClipLoading customClipLoading;
    private Context context;

    public CustomProgressDialog(Context context, boolean onTouchCancel) {
        this(context, R.style.CustomProgressDialog, onTouchCancel);
    }

    public CustomProgressDialog(Context context, int theme, boolean onTouchCancel) {
        super(context, theme);
        this.onTouchCancel = onTouchCancel;
        this.context = context;
        setContentView(R.layout.dialog_imageloading);
        customClipLoading = (CustomClipLoading) findViewById(R.id.custom_clip_loading);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;

    }

    public boolean isOnTouchCancel() {
        return onTouchCancel;
    }

    public void setOnTouchCancel(boolean onTouchCancel) {
        this.onTouchCancel = onTouchCancel;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            dismiss();
        }
    }

    /**
     * cancel() and onWindowFocusChanged both end up here, so the loading view is stopped however
     * the dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        customClipLoading.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch-down counts, so a drag that ends outside the window does not cancel;
        // returning false leaves every other event unhandled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(event) && onTouchCancel) {
                cancel();
                return true;
            }
        }
        return false;
    }

    /**
     * Coordinates are relative to the window, and the window touch slop widens its edge. For
     * example, with a decor view 300 pixels wide and a slop of 16, x from -16 to 316 counts as
     * inside and 317 as outside.
     */
    private boolean isOutOfBounds(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }
}
