/*
 * Entry screen that switches to full screen, shows the welcome layout, starts WelcomeActivity and
 * closes itself.
 */
package com.elvadex.lifecube.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.elvadex.lifecube.R;
import com.elvadex.user.view.WelcomeActivity;

public class FirstActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this is not the first activity of its task, it closes at once and starts nothing,
        // leaving the existing task as it is.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        Intent intent = new Intent(FirstActivity.this, WelcomeActivity.class);

        //添加下面这个标志，可以在一个新的任务中启动这个activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
