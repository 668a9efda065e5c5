/*
 * Full-screen player for one camera, whose id, account and password come from the intent extras
 * "id", "account" and "password". init hands them to CameraPlayView, marks it as playing and
 * registers it as BridgeService's play interface. onResume restarts playback only if the view
 * reports it is not playing, and onDestroy stops talk and audio.
 */
package org.brivonix.monitor.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.elvadex.base.activity.BaseActivity;
import com.elvadex.ipcamera.BridgeService;

import org.brivonix.monitor.R;
import org.brivonix.monitor.control.CameraPlayView;

public class FullMonitorActivity extends BaseActivity {
    private CameraPlayView cameraPlayView;
    private String did;
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen window flag is set before setContentView, so the layout is inflated
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.full_monitor);
        findView();
        init();
    }

    private void findView() {
        cameraPlayView = (CameraPlayView) findViewById(R.id.cpv);
    }

    private void init() {
        Intent intent = getIntent();
        did = intent.getStringExtra("id");
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");
        cameraPlayView.initData(did, account, password);
        cameraPlayView.setBaseActivity(this);
        // Because the view is marked as playing here, the onResume that follows creation skips
        // playCamera.
        cameraPlayView.setPlayState(true);
        BridgeService.setPlayInterface(cameraPlayView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!cameraPlayView.isPlayState()) {
            cameraPlayView.playCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraPlayView.stopTalk();
        cameraPlayView.stopAudio();
    }

    @Override
    protected void setStatusBar(int color) {

    }
}
