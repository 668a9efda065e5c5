/*
 * Builds the home screen: a ViewPager of per-room control pages, a horizontal room strip, a camera
 * strip and one camera player. Rooms come from DataCache for the current gateway. The selected
 * room's key drives a database query for that room's cameras, leaving out any whose code appears
 * in stateMap, which initPower fills from the stored power profile. Selecting a room page resets
 * to the first camera and plays it, tapping a camera plays it, and hiding or destroying the view
 * stops playback. DataEvent notifications reload rooms, cameras or the power profile on the UI
 * thread.
 */
package com.elvadex.lifecube.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.PowerTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.adapters.MyFragmentPagerAdapter;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.util.SPUtils;
import com.elvadex.ipcamera.BridgeService;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.MainRoomAdapter;
import com.elvadex.lifecube.adapter.SingleRbHorizontalAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.fragment.NewControlFragment;
import com.elvadex.user.view.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.control.CameraPlayView;
import org.brivonix.monitor.db.CameraDeviceControl;

/**
 * desc 首页
 */

public class MainFragment extends BaseFragment
        implements View.OnClickListener, IDataEvent {

    // 摄像头播放窗口
    private CameraPlayView cameraPlayView;
    private RecyclerView rvRoom, rvCamera;

    private ViewPager viewPager;
    private MainRoomAdapter roomAdapter;
    private SingleRbHorizontalAdapter cameraAdapter;
    private MyPagerAdapter myPagerAdapter;
    private View layoutCamera;
    private DataCache dataCache;
    private CameraDeviceControl cameraControl;
    /**
     * Both lists are shared with the adapters created in initView and are cleared and refilled in
     * place, never replaced.
     */
    private List<RoomTable> rooms = new ArrayList<>();
    private List<CameraDeviceTable> cameras = new ArrayList<>();
    /**
     * Key of the selected room; it decides which cameras initCamera loads, and an empty value
     * sends the user to the login screen.
     */
    private String roomKey;
    OnItemClickListener roomClick = new OnItemClickListener() {

        @Override public void onClick(int position) {
            viewPager.setCurrentItem(position);
        }
    };

    OnItemClickListener cameraClick = new OnItemClickListener() {

        @Override public void onClick(int position) {
            playCamera(position);
        }
    };
    private View mBaseView;
    private int curItem = 0;
    private int curCameraIndex = 0;
    /**
     * Query filter for camera rows: c_gwid is set once in onCreate, and c_room is overwritten on
     * each initCamera call.
     */
    private Map<String, Object> deviceProperties = new HashMap<>();
    /**
     * Code of the camera last started; playCamera uses it to skip restarting the same camera while
     * it is still playing.
     */
    private String curStrDID = null;


    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for data events; the matching removal is in onDetach.
        DataEvent.getInstance().addInterceptor(this);
        dataCache = DataCache.getInstance(getActivity());
        cameraControl = CameraDeviceControl.getInstance(getActivity());
        deviceProperties.put("c_gwid", AppCache.getInstance().getGwid());
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_main, container, false);
        // initPower runs before initData so that stateMap is filled before initCamera filters the
        // camera list.
        initView();
        initPower();
        initData();
        return mBaseView;
    }

    private boolean initData = false;
    /**
     * Mirrors the last onHiddenChanged value so that onResume does not start playback while the
     * fragment is hidden.
     */
    private boolean hidden = false;

    @Override public void onResume() {
        super.onResume();

        if (!hidden) {
            if (!initData) {
                initData = true;
            }
            playCamera(curCameraIndex);

            // Hands this player to BridgeService on every resume while visible.
            BridgeService.setPlayInterface(cameraPlayView);
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The player goes with the view, so its stream is stopped with it.
        stop();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override public void onDetach() {
        super.onDetach();
        DataEvent.getInstance().removeInterceptor(this);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            // The camera list may have shrunk while the fragment was hidden, so an out-of-range
            // index falls back to the first camera and the strip highlight is updated.
            if (cameras == null || cameras.size() <= curCameraIndex) {
                curCameraIndex = 0;
                cameraAdapter.setClickPosition(curCameraIndex);
                cameraAdapter.notifyDataSetChanged();
            }
            playCamera(curCameraIndex);
        } else {
            stop();
        }
    }

    private void initView() {
        layoutCamera = mBaseView.findViewById(R.id.layout_camera);
        layoutCamera.measure(0, 0);//先调用measure，否则测量宽度为0
        float w = layoutCamera.getMeasuredWidth();
        if (w != 0) {
            ViewGroup.LayoutParams pm = layoutCamera.getLayoutParams();
            // For example, a measured width of 720 gives a height of 405.
            pm.height = (int) ((w / 16) * 9);
            layoutCamera.setLayoutParams(pm);
        }
        cameraPlayView = (CameraPlayView) mBaseView.findViewById(R.id.cpv);
        cameraPlayView.setBaseActivity((BaseActivity) getActivity());

        viewPager = (ViewPager) mBaseView.findViewById(R.id.vp_control);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                curItem = position;
                // roomKey must be updated before initCamera, which queries cameras by it;
                // curCameraIndex is 0 after initCamera, so the first camera of the new room plays.
                roomKey = rooms.get(curItem).getKey();
                roomAdapter.setClickPosition(position);
                rvRoom.smoothScrollToPosition(position);
                roomAdapter.notifyDataSetChanged();
                stop();
                initCamera();
                playCamera(curCameraIndex);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
        rvRoom = (RecyclerView) mBaseView.findViewById(R.id.rv_rooms);
        rvCamera = (RecyclerView) mBaseView.findViewById(R.id.rv_cameras);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRoom.setLayoutManager(manager);

        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCamera.setLayoutManager(manager);

        roomAdapter = new MainRoomAdapter(getActivity(), rooms);
        rvRoom.setAdapter(roomAdapter);
        roomAdapter.setOnItemClickListener(roomClick);

        cameraAdapter = new SingleRbHorizontalAdapter(getActivity(), cameras,
                R.layout.item_main_camera);
        rvCamera.setAdapter(cameraAdapter);
        cameraAdapter.setOnItemClickListener(cameraClick);
    }

    private void initData() {

        initRoom();
        // Stopping first means no stream from the previous room keeps running while the camera
        // list is rebuilt.
        stop();
        initCamera();
    }

    /**
     * 初始化房间信息
     */
    private void initRoom() {
        List<RoomTable> dbRooms = dataCache.getRoomsByGwid(AppCache.getInstance().getGwid());
        rooms.clear();
        if (dbRooms != null && dbRooms.size() > 0) {
            rooms.addAll(dbRooms);
            // An existing roomKey is kept across reloads; only an empty one takes the first room's
            // key.
            if (TextUtils.isEmpty(roomKey)) {
                roomKey = rooms.get(0).getKey();
            }
        }
        // A new adapter is set each time so the pager picks up the new room count; page fragments
        // still come from the fragments cache.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        // Keeps every room page alive off screen.
        viewPager.setOffscreenPageLimit(rooms.size());
        if (curItem >= 0 && curItem < rooms.size())
            viewPager.setCurrentItem(curItem);
        else if (rooms.size() > 0) {
            curItem = rooms.size() - 1;
            viewPager.setCurrentItem(curItem);
        }

        roomAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化摄像头
     */
    private void initCamera() {
        // Without a room key no camera query can be built, so all activities are closed and the
        // login screen is opened.
        if (TextUtils.isEmpty(roomKey)) {
            appRelogin();
            return;
        }
        deviceProperties.put("c_room", roomKey);
        List<CameraDeviceTable> dbCameras =
                cameraControl.queryForFieldValues(deviceProperties);
        cameras.clear();
        if (dbCameras != null && dbCameras.size() > 0) {
            for (CameraDeviceTable cameraDeviceTable : dbCameras) {
                // Cameras whose code is a key in stateMap are left out of the strip.
                if (stateMap.containsKey(cameraDeviceTable.getCode()))continue;
                cameras.add(cameraDeviceTable);
            }
        }
        // Selection returns to the first camera after every reload.
        curCameraIndex = 0;
        cameraAdapter.setClickPosition(0);
        cameraAdapter.setDatas(cameras);
        cameraAdapter.notifyDataSetChanged();
        if (cameras.size() == 0) {
            stop();
        }
    }

    /**
     * 跳转到登录界面
     */
    private void appRelogin() {
        AppManager.getAppManager().finishAllActivity();
        // The saved account, password and auto-login flag are read through SPUtils, with empty
        // strings and false as defaults, and passed to the login screen.
        String account = (String) SPUtils.get(getActivity(), "account", "");
        String password = (String) SPUtils.get(getActivity(), "password", "");
        boolean isAutoLogin = (boolean) SPUtils.get(getActivity(), "autoLogin", false);
        ActivityUtil.startLoginActivity(getActivity(), account, password, isAutoLogin);
    }

    public void playCamera(int position) {
        if (cameraPlayView != null && cameras != null && cameras.size() > position) {
            CameraDeviceTable cameraDeviceTable = cameras.get(position);
            // Returns early when the requested camera matches curStrDID, ignoring case, and the
            // player reports it is playing, which avoids reconnecting on repeated taps or resumes.
            if (null != curStrDID && curStrDID.equalsIgnoreCase(cameraDeviceTable.getCode()) && cameraPlayView.isPlayState()) {
                return;
            }
            cameraPlayView.stop();
            cameraPlayView.initData(cameraDeviceTable.getCode(), cameraDeviceTable.getAccount(),
                    cameraDeviceTable.getPassword());
            cameraPlayView.playCamera();
            // curStrDID and curCameraIndex change only after a play has been started.
            curStrDID = cameraDeviceTable.getCode();
            curCameraIndex = position;

        } else if (cameraPlayView != null) {
            // An index past the end of the list, including any index on an empty list, clears the
            // player's camera data and stops it.
            cameraPlayView.initData("", "", "");
            cameraPlayView.stop();
        }
    }

    public void stop() {
        if (cameraPlayView != null)
            cameraPlayView.stop();
    }

    @Override public void OnDataEvent(final int dataType) {
        // The reload is posted to the UI thread because it updates adapters, the pager and the
        // player.
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (dataType == 6) {
                    initRoom();
                } else if (dataType == 5) {
                    initCamera();
                } else if(dataType == 4){
                    initPower();
                    initCamera();
                    // initCamera has just reset curCameraIndex to 0, so this restarts playback
                    // only when the first camera of the refreshed list differs from the one last
                    // started.
                    if(cameras.size() > curCameraIndex && !cameras.get(curCameraIndex).getCode().equalsIgnoreCase(curStrDID)) {
                        stop();
                        playCamera(curCameraIndex);
                    }
                }
            }
        });
    }

    @Override public void onClick(View v) {
    }

    public class MyPagerAdapter extends MyFragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public CharSequence getPageTitle(int position) {
            return rooms.get(position).getName();
        }

        @Override public int getCount() {
            return rooms.size();
        }

        /**
         * Page fragments are cached by room key, so a room keeps the same NewControlFragment when
         * the adapter is replaced.
         */
        @Override public Fragment getItem(int position) {
            String key = rooms.get(position).getKey();
            NewControlFragment fragment = fragments.get(key);
            if (fragment == null) {
                fragment = NewControlFragment.newInstance(key);
                fragments.put(key, fragment);
            }
            return fragment;
        }
    }

    Map<String, NewControlFragment> fragments = new HashMap<>();
    /**
     * Filled by initPower from the power profile JSON; initCamera hides any camera whose code is a
     * key here.
     */
    public Map<String,Integer> stateMap = new HashMap<>();

    public void menuChange() {
        if (cameraPlayView != null)
            cameraPlayView.menuChange();
    }

    private void initPower() {
        PowerTable power = dataCache.getPowerByAccountAndGwid(AppCache.getInstance().getGwid(),AppCache.getInstance().getTelphone());
        // The map is cleared first, so a missing power record or an empty profile hides no
        // cameras.
        stateMap.clear();
        if (power != null && !TextUtils.isEmpty(power.getProfile())) {

            Map<String, Integer> map = new Gson().fromJson(power.getProfile(), Map.class);
            if (map != null) stateMap.putAll(map);
        }
    }
}
