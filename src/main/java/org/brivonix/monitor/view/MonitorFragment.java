/*
 * Shows the current gateway's cameras in a three-column grid above a player view, and tapping a
 * cell plays that camera. Cameras whose code is a key in stateMap, built from the user's power
 * profile, are left out of the grid. The fragment listens to DataEvent: types 5 and 4 reload the
 * list and replay, and type 4 reloads the power profile first. playCamera stops the current stream
 * before starting another and remembers the position, so showing the fragment again replays it.
 */
package org.brivonix.monitor.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.PowerTable;
import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.ipcamera.BridgeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.R;
import org.brivonix.monitor.adapter.CameraAdapter;
import org.brivonix.monitor.cmd.Camera;
import org.brivonix.monitor.control.CameraPlayView;
import org.brivonix.monitor.db.CameraDeviceControl;
import org.brivonix.monitor.db.PowerControl;

public class MonitorFragment extends BaseFragment implements IDataEvent {
    private static final String TAG = "MonitorFragment";
    private PowerControl powerControl;
    private CameraDeviceControl cameraDeviceControl;
    private CameraPlayView cameraPlayView;
    private RecyclerView rvCameras;
    private View btnAdd = null;
    private String curStrDID;
    private List<CameraDeviceTable> cameras = new ArrayList<>();
    private CameraAdapter cameraAdapter;

    /**
     * Position in cameras, not a camera id. After a reload it may point at a different camera or
     * past the end, and playCamera then just stops the player.
     */
    private int curCameraIndex = 0;
    private OnItemClickListener cameraItemClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            playCamera(position);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy.
        DataEvent.getInstance().addInterceptor(this);
        powerControl = PowerControl.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor, container, false);
        findView(view);
        // Must run before loadData, which filters cameras by stateMap.
        initPower();
        initData();
        loadData();
        playCamera(curCameraIndex);
        return view;
    }

    private void findView(View parent) {
        btnAdd = parent.findViewById(R.id.btn_add);
        rvCameras = (RecyclerView) parent.findViewById(R.id.rv_cameras);
        cameraPlayView = (CameraPlayView) parent.findViewById(R.id.cpv);
        cameraPlayView.setBaseActivity((BaseActivity) getActivity());

        //动态给播放视图设置高度
        cameraPlayView.measure(0, 0);
        // measure(0, 0) measures unconstrained, before layout. A zero width leaves the layout
        // height untouched; otherwise height follows Camera's height-to-width ratio, so a 9:16
        // ratio and width 1080 would give (int) 607.5 = 607.
        float width = cameraPlayView.getMeasuredWidth();
        if (width != 0) {
            ViewGroup.LayoutParams params = cameraPlayView.getLayoutParams();
            params.height = (int) ((Camera.SCALE_HEIGHT / Camera.SCALE_WIDTH) * width);
            cameraPlayView.setLayoutParams(params);
        }

        // Three cameras per grid row.
        rvCameras.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        cameraAdapter = new CameraAdapter(getActivity(), cameras);
        rvCameras.setAdapter(cameraAdapter);
        cameraAdapter.setOnItemClickListener(cameraItemClick);
    }

    private void initData() {
        cameraDeviceControl = CameraDeviceControl.getInstance(getActivity());

    }

    private void loadData() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("c_gwid", AppCache.getInstance().getGwid());

        // cameras is cleared even when the query returns null, so the grid then shows empty.
        List<CameraDeviceTable> ret = cameraDeviceControl.queryForFieldValues(properties);
        cameras.clear();
        if (ret != null && ret.size() > 0) {
            for (CameraDeviceTable camera : ret) {
                // Any camera whose code is a stateMap key is hidden, whatever value that key maps
                // to.
                if (stateMap.containsKey(camera.getCode()))
                    continue;
                cameras.add(camera);
            }
        }
        cameraAdapter.setDatas(cameras);
        cameraAdapter.notifyDataSetChanged();
    }

    public void playCamera(int position) {
        // An empty list or an index past the end stops playback and returns without choosing a
        // camera.
        if (cameraPlayView == null || cameras == null || cameras.size() <= position) {
            if (cameraPlayView != null)
                cameraPlayView.stop();
            return;
        }
        CameraDeviceTable device = cameras.get(position);
        // Re-selecting the camera that is already playing, matched case-insensitively, does not
        // restart the stream.
        if (curStrDID != null && curStrDID.equalsIgnoreCase(device.getCode()) && cameraPlayView.isPlayState()) {
            return;
        }
        // The current stream is stopped before initData switches the view to the new camera.
        cameraPlayView.stop();
        cameraPlayView.initData(device.getCode(), device.getAccount(), device.getPassword());
        cameraPlayView.playCamera();
        this.curStrDID = device.getCode();
        curCameraIndex = position;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the stream; showing reloads the list and replays the remembered position.
        if (!hidden) {
            loadData();
            playCamera(curCameraIndex);
        } else {
            cameraPlayView.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment registers its player as BridgeService's play interface.
        if (!isHidden()) {
            BridgeService.setPlayInterface(cameraPlayView);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraPlayView.onDestroy();
        DataEvent.getInstance().removeInterceptor(this);
    }

    public void menuChange() {
        if (cameraPlayView != null) {
            cameraPlayView.menuChange();
        }
    }

    @Override
    public void OnDataEvent(final int dataType) {
        // Events are marshalled onto the UI thread because the handlers touch the adapter and the
        // player view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataType == 5) {
                    loadData();
                    playCamera(curCameraIndex);
                } else if (dataType == 4) {
                    initPower();
                    loadData();
                    playCamera(curCameraIndex);
                }
            }
        });

    }

    /**
     * Finds the first power record for this gateway whose c_key column equals the given account.
     */
    public PowerTable getPowerByAccountAndGwid(String gwid, String account) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("c_gwid", gwid);
        properties.put("c_key", account);
        return powerControl.queryForFieldValuesAndFirst(properties);
    }

    /**
     * Keys are camera codes that loadData excludes; rebuilt by initPower.
     */
    public Map<String, Integer> stateMap = new HashMap<>();

    private void initPower() {
        // The logged-in telephone number is used as the account key.
        PowerTable temp = getPowerByAccountAndGwid(AppCache.getInstance().getGwid(), AppCache.getInstance().getTelphone());
        // Cleared first, so a missing record or an empty profile leaves no camera hidden.
        stateMap.clear();
        if (temp != null && !TextUtils.isEmpty(temp.getProfile())) {
            // The profile string is parsed as a JSON object into a map; loadData uses only its
            // keys.
            Map<String, Integer> map = new Gson().fromJson(temp.getProfile(), Map.class);
            if (map != null) {
                stateMap.putAll(map);
            }
        }


    }


}
