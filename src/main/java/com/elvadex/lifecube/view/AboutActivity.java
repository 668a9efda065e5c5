/*
 * Shows an about screen with the app's version name and a back button, and opens BaseHtmlActivity
 * for the agreement, privacy and instructions pages. onCreate sets the layout, then findView binds
 * the views and fills in the version, then init configures the navigation bar.
 */
package com.elvadex.lifecube.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.util.AppUtil;
import com.elvadex.lifecube.R;

/**
 * 关于页面
 * 关于用户协议,隐私政策,使用说明
 */
public class AboutActivity extends BaseActivity {
    private NavigationBar navigationBar;

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        // findView must run after setContentView, since findViewById finds nothing before the
        // layout is set. It must also run before init, which uses navigationBar.
        findView();
        init();

    }


    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        textView = (TextView) findViewById(R.id.tv_app_version);

        textView.setText(AppUtil.getVersionName(getApplicationContext()));
    }

    private void init() {
        navigationBar.setTitle(R.string.about);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                // Back only finishes this activity, and the right button does nothing.
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 服务协议
     *
     * @param view
     */
    public void serviceAgreement(View view) {
        Intent intent = new Intent(this, BaseHtmlActivity.class);
        // The action extra carries an int string resource id rather than the text itself. That id
        // is the only difference between these three methods.
        intent.putExtra("action", R.string.user_agreement);
        startActivity(intent);
    }

    /**
     * 隐私政策
     *
     * @param view
     */
    public void privacyPolicy(View view) {
        Intent intent = new Intent(this, BaseHtmlActivity.class);
        intent.putExtra("action", R.string.privacy_policy);
        startActivity(intent);
    }

    /**
     * 使用说明
     *
     * @param view
     */

    public void instructions(View view) {
        Intent intent = new Intent(this, BaseHtmlActivity.class);
        intent.putExtra("action", R.string.instructions);
        startActivity(intent);
    }
}
