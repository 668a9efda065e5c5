/*
 * Shows a camera's installed and latest firmware versions and offers to upgrade it. onCreate
 * registers this activity with BridgeService and asks the native layer for system parameters.
 * CallBack_UpdateFirmware stores the reported version and, for a matching device id, posts to
 * handler on the main thread. handler shows the version and starts getFirmwareData on a worker
 * thread, which queries the update server with that version and the locale country. A complete
 * reply is posted to sysVerHandler for display, and its download fields are stored before
 * updateHandler shows a confirm dialog that starts MyNativeCaller.UpgradeFirmware.
 */
package org.brivonix.monitor.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.factory.RetrofitFactory;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.util.LogUtil;
import com.elvadex.ipcamera.BridgeService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.monitor.R;
import org.brivonix.monitor.control.MyNativeCaller;

public class FirmwareUpdateActivity extends BaseActivity implements BridgeService.Firmware{
    private NavigationBar navigationBar;
    private CameraDeviceTable device;
    private TextView tvCurVersion;
    private TextView tvLastVersion;

    private boolean isGetSysData = false;
    private boolean sys_isnew = false;

    /**
     * Holds "noinfo" until the callback supplies the real version. It is sent as a path segment of
     * the update query.
     */
    private String LocalSysver = "noinfo";
    private String oemID;

    /**
     * Written by the worker thread before updateHandler is messaged, and read by the dialog's
     * upgrade button.
     */
    private String download_server;
    private String filePath_sys;

    /**
     * Created with no Looper argument during construction, so it runs on the main thread and can
     * touch views whatever thread the callback came from.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                isGetSysData=true;
                tvCurVersion.setText(LocalSysver);
                // The server query starts only after the local version is known, because that
                // version is part of the request path.
                getFirmware();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        findView();
        init();

        // Registered before the native request, so the reply callback has a receiver.
        BridgeService.setFirmware(this);

        MyNativeCaller.PPPPGetSystemParams(device.getCode(), 13);
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        tvCurVersion = (TextView) findViewById(R.id.tv_cur_version);
        tvLastVersion = (TextView) findViewById(R.id.tv_last_version);
    }

    private void init() {
        device = (CameraDeviceTable) getIntent().getSerializableExtra("info");
        navigationBar.setTitle(R.string.firmware_update);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                FirmwareUpdateActivity.this.finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here, so firmware callbacks that arrive after destruction no longer reach
        // this instance.
        BridgeService.setFirmware(null);
    }
    /**
     * Runs off the main thread because sendHttpFirmwareMessge blocks on network I/O.
     */
    class getFirmwareData implements Runnable{
        @Override
        public void run() {
            // Only the params become the path: cmd is checked for emptiness but not appended. For
            // example, version "1.2" and country "US" give "/firmware/1.2/US".
            String msg=sendHttpFirmwareMessge("firmware", "firmware",
                    LocalSysver,
                    Locale.getDefault().getCountry());
            if(msg!=null){
                if(!msg.equals("")){
                    try {
                        JSONObject j=new JSONObject(msg);
                        // optString yields an empty string for a missing key, so a missing field
                        // fails the blank check below.
                        String name=j.optString("name");
                        if(name==null)
                            name="";
                        String download_file=j.optString("download_file");
                        if(download_file==null)
                            download_file="";
                        String download_server=j.optString("download_server");
                        if(download_server==null)
                            download_server="";
                        // All three fields must be non-blank; otherwise nothing is posted and the
                        // latest-version text stays unchanged.
                        if(name.trim().length()!=0 && download_file.trim().length()!=0 && download_server.trim().length()!=0) {
                            Message ms=new Message();
                            ms.obj=name;
                            serverVer=name;
                            // The message has what 0, which sysVerHandler ignores because it
                            // handles every message.
                            sysVerHandler.sendMessage(ms);
                            FirmwareUpdateActivity.this.download_server=download_server;
                            FirmwareUpdateActivity.this.filePath_sys=download_file;
                            // The download fields are assigned before this message, so the dialog
                            // handler reads the values from this reply.
                            updateHandler.sendEmptyMessage(1);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    @Override
    public void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid) {
        LogUtil.i("info","callback"+sysver+"=="+"appver"+appver+"oemid"+oemid);
        LocalSysver=sysver;
        this.oemID=oemid;
        // A null or empty OEM id is replaced with "OEM".
        if(this.oemID==null || this.oemID.equals(""))
            this.oemID = "OEM";
        // Device ids are compared case-insensitively; a callback for another camera does not
        // trigger the display or the server query.
        if(did.equalsIgnoreCase(device.getCode())){
            handler.sendEmptyMessage(1);
        }
    }
    private void getFirmware(){
        getFirmwareData f=new getFirmwareData();
        new Thread(f).start();
    }
    /**
     * Returns the raw JSON body, or null when there are no params, cmd is empty, the body is
     * empty, errcode is 333, or any I/O, URI or JSON exception occurs.
     */
    public static String sendHttpFirmwareMessge(String cmd,String... params){
        int c=params.length;
        if(c==0)
            return null;
        if(cmd.length()==0)
            return null;
        StringBuffer str=new StringBuffer();
        for(int i=0;i<c;i++)
            str.append("/"+params[i]);
        // The base address is passed through RetrofitFactory.serverUrl before the path is
        // appended.
        String urlstr=RetrofitFactory.serverUrl("http://api4.eye4.cn:808"+str.toString());
        LogUtil.e("url",urlstr);
        try {
            URL url=new URL(urlstr);
            new URI(url.getProtocol(),url.getHost()+":808",
                    url.getPath(),url.getQuery(),null);
            HttpURLConnection con= (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            // Connect and read are each bounded at 5000 ms, so an unreachable server ends in an
            // IOException and a null return.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            InputStream i=con.getInputStream();
            BufferedReader r=new BufferedReader(new InputStreamReader(i));
            StringBuilder s=new StringBuilder();
            String line;
            while((line=r.readLine())!=null)
                s.append(line);
            r.close();
            con.disconnect();
            if(s.toString().length()==0)
                return null;
            // The body must parse as a JSON object; otherwise the JSONException path returns null.
            JSONObject j=new JSONObject(s.toString());
            j.optInt("ret");
            int errcode=j.optInt("errcode");
            if(errcode==333)
                return null;
            return s.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The dialog cannot be cancelled. The negative button only closes it, and the positive button
     * starts the native upgrade with the stored server and file path.
     */
    private Handler updateHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                LogUtil.i("info", "did:" + device.getCode() + "download_server:" +
                        download_server+"filePath_sys:" +filePath_sys);
                new AlertDialog.Builder(FirmwareUpdateActivity.this)
                        .setTitle("检测到新系统固件，是否更新?")
                        .setCancelable(false)
                        .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sys_isnew=false;
                        MyNativeCaller.UpgradeFirmware(device.getCode(), download_server, filePath_sys, 0);
                        Toast.makeText(getApplicationContext(),
                                "正在更新系统固件，稍后摄像机会重启...", Toast.LENGTH_LONG).show();
                    }
                }).show();

            }
        }
    };

    private String serverVer=null;
    /**
     * Runs on the main thread and shows whatever string the message carries as the latest version.
     */
    private Handler sysVerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String sysserver=(String) msg.obj;
            LogUtil.e("info", "sys:" + sysserver);
            tvLastVersion.setText(sysserver);
        }
    };

}
