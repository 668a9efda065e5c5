/*
 * Lets the user choose, room by room, which devices a security sector's linkage sets and to what
 * value, then saves that choice back into the sector. onCreate lists rooms and calls
 * profileGetPower for the current gateway. Once that request returns, by success or failure, it
 * fills the device list and restores the saved states. stateMap, keyed by device code, is shared
 * with the device adapter and is not cleared on room switches, so picks in several rooms end up in
 * one linkage. The Edit button serializes the map into the sector and sends it, and the reply
 * arrives in onSuccess or onFail.
 */
package com.elvadex.lifecube.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.RecycleViewDivider;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.EditSceneAdapter;
import com.elvadex.lifecube.adapter.SingleRbVerticalAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.entity.SceneDeviceInfo;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class EditLinkageActivity extends BaseActivity implements ProfileView.IProfileBaseView {
    @ViewInject(R.id.title_bar)
    private NavigationBar navigationBar;

    @ViewInject(R.id.rv_rooms)
    private RecyclerView rvRooms;

    private SingleRbVerticalAdapter roomAdapter;
    @ViewInject(R.id.rv_devices)
    private RecyclerView rvDevices;
    public List<DeviceTable> datas = new ArrayList<>();
    private EditSceneAdapter linkageAdapter;
    /**
     * Sector passed in under the "info" extra. Its code is filtered out of the device list, and
     * its linkage string is both the source of the initial states and the target of the save.
     */
    private SectorDeviceTable info;
    private DataCache dataCache;
    /**
     * Map from device code to value. It is handed to the adapter at construction and again in
     * initState, and it is replaced by the adapter's map when saving.
     */
    public Map<String, Integer> stateMap = new HashMap<>();
    private List<RoomTable> rooms = new ArrayList<>();
    /**
     * Room whose devices are shown. initRoom sets it to the first room while it is still null, and
     * roomClick changes it. It stays null when the gateway has no rooms.
     */
    private String roomId;
    private ProfilePresenter profilePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_power);
        info = (SectorDeviceTable) getIntent().getSerializableExtra("info");
        dataCache = DataCache.getInstance(this);
        // Views must be injected before init, which dereferences navigationBar and both
        // RecyclerViews.
        injectViews(this);
        // init must run before initRoom, which refreshes roomAdapter, and before profileGetPower,
        // because init creates profilePresenter.
        init();
        initRoom();
        // The loader covers the profileGetPower request. Both callbacks dismiss it and then run
        // loadData, so a failed request still shows devices and states from the local cache.
        loadingOneStyle();
        //请求权限配置
        profilePresenter.profileGetPower(AppCache.getInstance().getGwid(), new ProfileView.IProfileBaseView() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                dismissOneStyleLoading();
                loadData();
            }

            @Override
            public void onFail(String str) {
                dismissOneStyleLoading();
                loadData();
            }
        });
    }

    private void init() {
        profilePresenter = new ProfilePresenter(getApplicationContext());
        navigationBar.setTitle(R.string.setting_linkage);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.textBn(this, R.string.edit));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavRightBnClicked() {
                editLinkage();
            }

            @Override
            public void onNavLeftBnClicked() {
                finish();
            }
        });
        rvRooms.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over the device list, but initRoom swaps in the room list right
        // after.
        roomAdapter = new SingleRbVerticalAdapter<>(this, datas, R.layout.item_room);
        rvRooms.setAdapter(roomAdapter);
        roomAdapter.setOnItemClickListener(roomClick);

        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        linkageAdapter = new EditSceneAdapter<DeviceTable>(this, datas, stateMap);
        rvDevices.setAdapter(linkageAdapter);
        rvDevices.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, this.getResources().getColor
                (R.color.black)));
    }

    private void loadData() {
        initDevice();
        initState();
    }

    private void initDevice() {
        datas.clear();
        String gwId = AppCache.getInstance().getGwid();

        //灯，窗帘
        List<DeviceTable> deviceTables = dataCache.getDeviceByRoomIdAndGwid(gwId, roomId);
        if (deviceTables != null && deviceTables.size() > 0) {
            datas.addAll(deviceTables);
        }
        //防区
        List<SectorDeviceTable> sectorDeviceTables = dataCache.
                getSectorByRoomIdAndGwid(gwId, roomId);
        if (sectorDeviceTables != null && sectorDeviceTables.size() > 0) {
            for (DeviceTable deviceTable : sectorDeviceTables) {
                // Leaves the edited sector itself out, so it cannot become part of its own
                // linkage. The code comparison ignores case.
                if (!info.getCode().equalsIgnoreCase(deviceTable.getCode())) {
                    datas.add(deviceTable);
                }
            }
        }
        linkageAdapter.setDatas(datas);
        linkageAdapter.notifyDataSetChanged();
    }

    private void initState() {
        stateMap.clear();
        // Linkage is a JSON array of SceneDeviceInfo. For example, an entry with device code "a1"
        // and value 1 becomes the stateMap entry a1 -> 1. A later entry with the same code
        // overwrites an earlier one.
        if (info != null && !TextUtils.isEmpty(info.getLinkage())) {
            Type listType = new TypeToken<List<SceneDeviceInfo>>() {}.getType();
            Gson gson = new Gson();
            List<SceneDeviceInfo> list = gson.fromJson(info.getLinkage(), listType);
            for (SceneDeviceInfo info : list) {
                stateMap.put(info.getDeviceCode(), info.getValue());
            }
        }

        linkageAdapter.setStateMap(stateMap);
        linkageAdapter.notifyDataSetChanged();
    }

    OnItemClickListener roomClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            RoomTable room = rooms.get(position);
            roomId = rooms.get(position).getKey();
            // Only the device list is reloaded. stateMap is kept, so values chosen in the previous
            // room remain and are still saved.
            initDevice();
        }
    };

    private void initRoom() {
        DataCache dataCache = DataCache.getInstance(this);
        // This local list holds rooms and shadows the device-list field of the same name.
        List<RoomTable> datas = dataCache.getRoomsByGwid(AppCache.getInstance().getGwid());
        rooms.clear();
        if (datas != null && datas.size() > 0) {
            rooms.addAll(datas);
            if (roomId == null) {
                roomId = rooms.get(0).getKey();
            }
        }
        roomAdapter.setDatas(rooms);
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void editLinkage() {
        loadingOneStyle();
        List<SceneDeviceInfo> infos = new ArrayList<>();
        // Every entry of the adapter's map becomes one SceneDeviceInfo, including devices of rooms
        // not currently shown. List order follows HashMap iteration, not the screen.
        stateMap = linkageAdapter.getStateMap();
        for (String key : stateMap.keySet()) {
            SceneDeviceInfo sceneDeviceInfo = new SceneDeviceInfo(key, stateMap.get(key));
            infos.add(sceneDeviceInfo);
        }

        // An empty map serializes to an empty JSON array, which initState reads back as no
        // entries.
        info.setLinkage(new Gson().toJson(infos));
        // The sector, carrying its new linkage, is sent with this activity as callback, so the
        // reply lands in onSuccess or onFail below.
        profilePresenter.profileModifySector(info, this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        dismissOneStyleLoading();
        // Any other code, or a null entity, shows the failure toast. The activity stays open in
        // both cases.
        if (baseEntity != null && baseEntity.getResultCode() == 20000) {//状态码为20000才是成功
            ToastUtil.makeTextShow(this, R.string.operation_success);
        } else {
            ToastUtil.makeTextShow(this, R.string.operation_fail);
        }
    }

    @Override
    public void onFail(String msg) {
        dismissOneStyleLoading();
        ToastUtil.makeTextShow(this, R.string.operation_fail);
    }
}
