/*
 * Shows the cameras of one room in a horizontal list and plays one of them in a CameraPlayView.
 * The room key comes in as a fragment argument or through loadData(String). loadData queries the
 * camera table by gateway id and room key, refills the shared list and replays the remembered
 * index, falling back to the first camera. Playback starts only in the click listener, which
 * records curStrDID and curIndex; onResume, onHiddenChanged and the reload on data event 5 reuse
 * these to restart the same camera.
 */
package org.brivonix.monitor.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mydatabaseutil.table.CameraDeviceTable;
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
import org.brivonix.monitor.control.CameraPlayView;
import org.brivonix.monitor.db.CameraDeviceControl;

/**
 * 视频监控
 */
public class RoomMonitorFragment extends BaseFragment implements IDataEvent {

    private static final String TAG = "RoomMonitorFragment";
    private static final String ARG_PARAM1 = "param1";
    private CameraPlayView cameraPlayView;

    private RecyclerView rvCameras;
    private CameraAdapter cameraAdapter;
    private List<CameraDeviceTable> cameras = new ArrayList<>();
    private CameraDeviceControl cameraDeviceControl;

    /**
     * Room key used as the c_room query value; while it is null or empty, loadData leaves both the
     * list and the playback untouched.
     */
    String roomKey;

    public RoomMonitorFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 房间key
     *
     * @return A new instance of fragment RoomMonitorFragment.
     */
    public static RoomMonitorFragment newInstance(String param1) {
        RoomMonitorFragment fragment = new RoomMonitorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeInterceptor in onDestroy, so the fragment stays registered while it is
        // hidden or paused, not only while it is visible.
        DataEvent.getInstance().addInterceptor(this);
        if (getArguments() != null) {
            roomKey = getArguments().getString(ARG_PARAM1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_monitor, container, false);
        // Order matters: findView must create the adapter and the player before loadData fills the
        // list and may start playback through the click listener.
        findView(view);
        initData();
        loadData();
        return view;
    }

    private void findView(View view) {
        cameraPlayView = (CameraPlayView) view.findViewById(R.id.cpv);
        // The player is given the hosting activity, so the fragment must be attached to a
        // BaseActivity or this cast fails.
        cameraPlayView.setBaseActivity((BaseActivity) getActivity());
        rvCameras = (RecyclerView) view.findViewById(R.id.rv_cameras);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCameras.setLayoutManager(manager);
        cameraAdapter = new CameraAdapter(getActivity(), cameras);

        rvCameras.setAdapter(cameraAdapter);
        cameraAdapter.setOnItemClickListener(cameraItemClick);
    }

    public void stop() {
        cameraPlayView.stop();
    }

    private void initData() {
        cameraDeviceControl = CameraDeviceControl.getInstance(getActivity());
    }

    private void loadData() {
        if (cameraDeviceControl != null) {
            if (!TextUtils.isEmpty(roomKey)) {
                Map<String, Object> conditionMap = new HashMap<>();
                conditionMap.put("c_gwid", AppCache.getInstance().getGwid());
                conditionMap.put("c_room", roomKey);
                List<CameraDeviceTable> temp;
                temp = cameraDeviceControl.queryForFieldValues(conditionMap);
                cameras.clear();
                // A null or empty result leaves the list cleared and starts no camera. Otherwise
                // the remembered index is replayed if it is still in range; for example, curIndex
                // 3 in a room with only two cameras falls back to position 0.
                if (temp != null && temp.size() > 0) {
                    cameras.addAll(temp);
                    if (curIndex >= 0 && curIndex < cameras.size()) {
                        cameraItemClick.onClick(curIndex);
                    } else {
                        cameraItemClick.onClick(0);
                    }
                }
                cameraAdapter.setDatas(cameras);
                cameraAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so passing the current key again, or null again,
     * does nothing.
     */
    public void loadData(String roomKey) {
        if (!TextUtils.equals(roomKey, this.roomKey)) {
            cameraPlayView.stop();
            this.roomKey = roomKey;
            // Clearing the current DID forces onClick to restart playback even when the new room's
            // first camera has the same code; the new room starts at its first camera.
            curStrDID = null;
            curIndex = 0;
            loadData();
        }
    }

    /**
     * 设置设备列表click事件
     */
    private OnItemClickListener cameraItemClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            CameraDeviceTable info = cameras.get(position);
            // A click on the camera already loaded is ignored while it is still playing; if it has
            // stopped, it is reloaded with its credentials and played again.
            if (curStrDID != null && curStrDID.equalsIgnoreCase(info.getCode())) {
                if (cameraPlayView.isPlayState()) {
                    return;
                }
            }

            cameraPlayView.stop();
            cameraPlayView.initData(info.getCode(), info.getAccount(), info.getPassword());
            curStrDID = info.getCode();
            cameraPlayView.playCamera();
            curIndex = position;
        }
    };

    /**
     * Code of the camera last loaded into the player. Null means none, so the next click always
     * restarts playback.
     */
    private String curStrDID = null;
    private int curIndex = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible re-queries the room, which also restarts the remembered camera; being
        // hidden only stops the stream.
        if (!hidden) {
            loadData();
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
        // A stream that is still playing only needs BridgeService pointed back at this player.
        // Otherwise the remembered camera is replayed, but only if its index is still inside the
        // list.
        if (cameraPlayView.isPlayState()) {
            BridgeService.setPlayInterface(cameraPlayView);
        } else {
            if (curIndex >= 0 && curIndex < cameras.size()) {
                cameraItemClick.onClick(curIndex);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出界面就destroy掉播放视频
        cameraPlayView.onDestroy();
        DataEvent.getInstance().removeInterceptor(this);
    }

    @Override
    public void OnDataEvent(int event) {
        // Only event code 5 is handled. The reload is moved to the UI thread because it touches
        // the adapter and the player; getActivity() must be non-null when the event arrives.
        switch (event){
            case 5:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
                break;
        }
    }
}
