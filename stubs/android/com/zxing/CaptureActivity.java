/*
 * Stand-in for com.zxing.CaptureActivity (a camera QR scanner screen), which no registry serves
 * here. The camera is a device, so this screen takes the code's text typed in by hand.
 */
package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvadex.base.R;

/**
 * Returns the typed text as the String extra "strCode" with RESULT_OK; back returns
 * RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_scan);
        final EditText etCode = (EditText) findViewById(R.id.capture_code);
        findViewById(R.id.capture_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("strCode", etCode.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
