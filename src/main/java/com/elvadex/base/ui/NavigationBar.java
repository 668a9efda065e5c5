/*
 * Builds the whole bar in code: a 48dp primary-coloured strip with two 48dp-high FrameLayout slots
 * pinned left and right and a single-line white title centred over the full width. Callers fill
 * the slots with views from the static backBn, textBn or iconBn factories through setLeftBnContent
 * or setRightBnContent. Clicks land on the slot, not on the view inside it, and are forwarded to
 * whichever listener is set at click time.
 */
package com.elvadex.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvadex.base.R;

/**
 * Title bar of a screen (placed in layouts as @id/title_bar): a left button slot, a centred title
 * and a right button slot. Clicks on the slots go to the NavBnClickedListener.
 */
public class NavigationBar extends RelativeLayout {
    private FrameLayout leftBn;
    private FrameLayout rightBn;
    private TextView titleView;
    private NavBnClickedListener navBnClickedListener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Keeps the bar at least 48dp tall even when both slots are empty.
        setMinimumHeight(dp(context, 48));

        leftBn = new FrameLayout(context);
        // Each slot is as wide as its content and as tall as the bar's minimum height.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(context, 48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftBn, leftParams);

        rightBn = new FrameLayout(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(context, 48));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightBn, rightParams);

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred on the whole bar, not on the space between the slots, so it stays
        // centred whatever the slots hold.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        // The listener is read on each click, so it can be set after construction. While it is
        // null, clicks do nothing.
        leftBn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navBnClickedListener != null) {
                    navBnClickedListener.onNavLeftBnClicked();
                }
            }
        });
        rightBn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navBnClickedListener != null) {
                    navBnClickedListener.onNavRightBnClicked();
                }
            }
        });
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Puts the view in the left slot, replacing what was there.
     */
    public void setLeftBnContent(View view) {
        // A slot holds at most one view at a time.
        leftBn.removeAllViews();
        // Full slot height with vertical centring makes the whole 48dp height touchable.
        leftBn.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Puts the view in the right slot, replacing what was there.
     */
    public void setRightBnContent(View view) {
        rightBn.removeAllViews();
        rightBn.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }

    public void setNavBnClickedListener(NavBnClickedListener navBnClickedListener) {
        this.navBnClickedListener = navBnClickedListener;
    }

    /**
     * A "Back" button for the left slot.
     */
    public static View backBn(Context context) {
        // The back button is text, not an icon.
        return textBn(context, R.string.base_nav_back);
    }

    /**
     * A text button showing the string resource.
     */
    public static View textBn(Context context, int strRes) {
        TextView textView = new TextView(context);
        textView.setText(strRes);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        // 12dp of side padding widens the touch area around the label.
        int padding = dp(context, 12);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /**
     * An icon button showing the drawable resource.
     */
    public static View iconBn(Context context, int drawableRes) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        int padding = dp(context, 12);
        imageView.setPadding(padding, 0, padding, 0);
        return imageView;
    }

    /**
     * Rounds to the nearest pixel. For example, 12dp at density 2.625 gives 31.5 + 0.5 = 32.0,
     * which becomes 32px.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The left callback fires for the left slot and the right callback for the right slot.
     */
    public interface NavBnClickedListener {
        void onNavLeftBnClicked();

        void onNavRightBnClicked();
    }
}
