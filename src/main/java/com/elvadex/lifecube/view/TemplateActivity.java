/*
 * Shows a screen with a navigation bar titled with the edit_camera string. Its back button closes
 * the screen and its right button does nothing.
 */
package com.elvadex.lifecube.view;

import android.os.Bundle;

import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.lifecube.R;

public class TemplateActivity extends BaseActivity {
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a NavigationBar with id title_bar, which findView casts and init
        // then configures.
        setContentView(R.layout.activity_template);
        this.findView();
        this.init();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
    }

    private void init() {
        navigationBar.setTitle(R.string.edit_camera);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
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
}
