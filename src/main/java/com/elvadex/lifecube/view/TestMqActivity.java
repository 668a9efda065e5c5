/*
 * Test screen for MQTT that binds MQTTService, takes over its message callback and shows each
 * received message. It publishes the typed message to a topic built from the current gateway id.
 * Preset buttons fill the topic and message fields with sample payloads. Every message, sent or
 * received, is also passed to the application's setMessage. On destroy, the application's callback
 * is restored before unbinding.
 */
package com.elvadex.lifecube.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.lifecube.MyApplication;
import com.elvadex.lifecube.R;
import com.elvadex.mqtt.IGetMessageCallBack;
import com.elvadex.mqtt.MQTTService;

public class TestMqActivity extends BaseActivity implements IGetMessageCallBack {
    private TextView textView;
    private EditText etTopic, etMessage;
    private Button button;
    private MQTTService mqttService;
    /**
     * The service has one message callback, the application's; while this screen is open it takes
     * the callback and hands each message on to the application.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mqttService = ((MQTTService.CustomBinder) service).getService();
            mqttService.setIGetMessageCallBack(TestMqActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_mq);
        textView = (TextView)findViewById(R.id.text);
        etTopic = (EditText)findViewById(R.id.et_topic);
        etMessage = (EditText)findViewById(R.id.et_message);
        // Default payload for the message field until a preset or the user changes it.
        etMessage.setText("{\"cmd\":\"state\",\"type\":136,\"value\":0}");

        button = (Button)findViewById(R.id.button);

        Intent intent = new Intent(this, MQTTService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication app = (MyApplication) getApplication();
                // The topic puts the typed text between the gateway id plus "/433/switch/" and a
                // trailing "/cmd". For gateway id G and entry 622858 it is
                // G/433/switch/622858/cmd.
                String topic =
                        AppCache.getInstance().getGwid()
                        +  "/433/switch/" +etTopic.getText().toString()
                        +  "/cmd";
                // The outgoing message goes to the application first. It is then published through
                // the static MQTTService.publish, not through the bound mqttService instance.
                app.setMessage(topic, etMessage.getText().toString());
                MQTTService.publish(etMessage.getText().toString(), topic);
            }
        });
    }

    @Override
    public void setMessage(String topic, String message) {
        // Each message is appended to the text view with no separator, then forwarded so the
        // application still receives it.
        textView.setText(textView.getText().toString() + message);
        ((MyApplication) getApplication()).setMessage(topic, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mqttService is null when the service never connected, and in that case the callback is
        // not reassigned. unbindService runs either way.
        if (mqttService != null) {
            mqttService.setIGetMessageCallBack((MyApplication) getApplication());
        }
        unbindService(connection);
    }

    /**
     * Click handler that fills the topic and message fields with a preset chosen by view id. The
     * bindres preset changes only the message and keeps the current topic. Unknown ids do nothing.
     */
    public void myOnClick(final View v){
        switch (v.getId()){
            case R.id.bindres:
                etMessage.setText("{\"cmd\":\"control_ret\",\"type\":129,\"value\":112,\"result\":112}");
                break;
            case R.id.ff:
                etTopic.setText("4141831");
                etMessage.setText("{\"cmd\":\"fpadd\",\"devicecode\":4141831,\"fp_id\":65285}");
                break;
            case R.id.socket:
                etTopic.setText("622858");
                etMessage.setText("{\"cmd\":\"state\",\"type\":131,\"value\":0}");
                break;
            case R.id.swithc:
                etTopic.setText("1050593");
                etMessage.setText("{\"cmd\":\"state\",\"type\":129,\"value\":0}");
                break;
            case R.id.window:
                etTopic.setText("4137");
                etMessage.setText("{\"cmd\":\"state\",\"type\":130,\"value\":0}");
                break;
        }
    }
}
