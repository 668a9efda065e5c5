/*
 * Full-screen first-run guide. A ViewPager shows three inflated pages, and a row of indicator
 * images tracks the current page by disabling the image for that page and re-enabling the previous
 * one. Pressing btn_immediate_experience, routed through myOnClick, opens the login screen with
 * blank fields and closes the guide. Back sends the user to the home screen without closing it.
 */
package com.elvadex.user.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvadex.user.R;
import com.elvadex.user.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mPager;//页卡内容
    private List<View> listViews; // Tab页面列表
    private LayoutInflater mInflater;
    private ViewPageAdapter adapter;
    private ImageView mCurPageGuide, mPageGuide1, mPageGuide2, mPageGuide3, mPageGuide4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is built without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_guide);
        findView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        mPager = (ViewPager) findViewById(R.id.viewpager);//获取内容
        mPageGuide1 = (ImageView) findViewById(R.id.guide1);
        mPageGuide2 = (ImageView) findViewById(R.id.guide2);
        // Only three indicators are looked up; the pager's third page is paired with guide4.
        mPageGuide4 = (ImageView) findViewById(R.id.guide4);
    }

    private void init() {
        mInflater = getLayoutInflater();
        listViews = new ArrayList<View>();
        // Three pages at positions 0, 1 and 2, the same positions onPageSelected handles.
        listViews.add(mInflater.inflate(R.layout.viewpage_start_layout1, null));
        listViews.add(mInflater.inflate(R.layout.viewpage_start_layout2, null));
        listViews.add(mInflater.inflate(R.layout.viewpage_start_layout4, null));
        adapter = new ViewPageAdapter(listViews); //构造适配器
        mPager.setAdapter(adapter);//设置适配器
        // Starts on the first page, which the indicator setup just below assumes.
        mPager.setCurrentItem(0);//设置跳转到当前viewpage
        mPager.setOnPageChangeListener(this);
        //记录第一页为当前位置
        mPageGuide1.setEnabled(false);
        // Must be set before any page change, because onPageSelected re-enables mCurPageGuide
        // before switching.
        mCurPageGuide = mPageGuide1;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Starts the launcher's home screen instead of calling super, so this activity isn't
        // finished and stays where it is.
        startActivity(intent);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
            case 0:
                // Re-enables the old indicator, then disables the new one. For example, going from
                // page 0 to 1 enables guide1, disables guide2 and makes guide2 current. Positions
                // other than 0 to 2 change nothing.
                mCurPageGuide.setEnabled(true);
                mPageGuide1.setEnabled(false);
                mCurPageGuide = mPageGuide1;
                break;
            case 1:
                mCurPageGuide.setEnabled(true);
                mPageGuide2.setEnabled(false);
                mCurPageGuide = mPageGuide2;
                break;
            case 2:
                mCurPageGuide.setEnabled(true);
                mPageGuide4.setEnabled(false);
                mCurPageGuide = mPageGuide4;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only this button acts; clicks on any other view are ignored.
        if (v.getId() == R.id.btn_immediate_experience) {
            // Empty account and password with autoLogin false open the login screen blank, without
            // signing in.
            ActivityUtil.startLoginActivity(AppGuideActivity.this, "", "", false);
            // Finishing removes the guide, so Back from the login screen does not return to it.
            finish();
        }
    }

    public void myOnClick(View v) {
        // Public with a single View parameter, the shape an XML android:onClick attribute needs;
        // it just forwards to onClick.
        onClick(v);
    }
}
