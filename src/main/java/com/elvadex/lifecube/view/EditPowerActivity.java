/*
 * Edits a power profile, a map from device code to integer value, stored for one account (the "id"
 * extra) on the current gateway. onCreate lists the rooms and the first room's devices, cameras
 * and sectors from the local cache, then calls profileGetPower. Once that call returns, by success
 * or failure, initPower reads the stored profile into stateMap, the map the adapter edits. Edit
 * picks add, modify or delete from whether a profile row exists and whether the map is empty. A
 * confirmed save waits three seconds, reports RESULT_OK, sends an update message and closes.
 */
package com.elvadex.lifecube.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.PowerTable;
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
import com.elvadex.lifecube.adapter.EditPowerAdapter;
import com.elvadex.lifecube.adapter.SingleRbVerticalAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.db.CameraDeviceControl;
import org.brivonix.monitor.db.PowerControl;
import org.xutils.view.annotation.ViewInject;

public class EditPowerActivity extends BaseActivity implements ProfileView.IProfileBaseView {
    @ViewInject(R.id.title_bar)
    private NavigationBar navigationBar;

    @ViewInject(R.id.rv_rooms)
    private RecyclerView rvRooms;

    private SingleRbVerticalAdapter roomAdapter;
    @ViewInject(R.id.rv_devices)
    private RecyclerView rvDevices;
    public List<DeviceTable> datas = new ArrayList<>();
    private EditPowerAdapter editPowerAdapter;
    private DeviceControl deviceControl;
    private DataCache dataCache;
    private SectorDeviceControl sectorDeviceControl;
    public Map<String, Integer> stateMap = new HashMap<>();
    private List<RoomTable> rooms = new ArrayList<>();
    private String roomId;
    private CameraDeviceControl cameraDeviceControl;
    private String telphone;
    private PowerTable powerTable;

    private ProfilePresenter profilePresenter;
    private PowerControl powerControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_power);
        // Account key that, together with the gateway id, finds the power row and is sent when
        // adding one.
        telphone = getIntent().getStringExtra("id");
        injectViews(this);
        dataCache = DataCache.getInstance(this);
        // init must precede initRoom and initDevice, which refresh its adapters, and the
        // profileGetPower call, which needs the presenter it creates.
        init();
        initRoom();
        // Devices load right away from the cache. Only the saved states wait for profileGetPower
        // to return.
        initDevice();

        // Both callbacks dismiss the loader and call initPower, so a failed request still restores
        // the profile from the local cache.
        loadingOneStyle();
        //请求权限配置
        profilePresenter.profileGetPower(AppCache.getInstance().getGwid(), new ProfileView.IProfileBaseView() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                dismissOneStyleLoading();
                initPower();
            }

            @Override
            public void onFail(String str) {
                dismissOneStyleLoading();
                initPower();
            }
        });
    }

    private void init() {
        profilePresenter = new ProfilePresenter(getApplicationContext());
        deviceControl = DeviceControl.getInstance(this);
        cameraDeviceControl = CameraDeviceControl.getInstance(this);
        sectorDeviceControl = SectorDeviceControl.getInstance(this);
        powerControl = PowerControl.getInstance(this);
        navigationBar.setTitle(R.string.setting_power);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.textBn(this, R.string.edit));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavRightBnClicked() {
                editPower();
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
        editPowerAdapter = new EditPowerAdapter<DeviceTable>(this, datas, stateMap);
        rvDevices.setAdapter(editPowerAdapter);
        rvDevices.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, this.getResources().getColor
                (R.color.black)));
    }

    /**
     * Looks up the power row for this gateway and account. powerTable stays null when none exists,
     * and editPower reads that as "no profile yet".
     */
    private void initPower() {
        powerTable = dataCache.getPowerByAccountAndGwid(AppCache.getInstance().getGwid(),
                telphone);
        stateMap.clear();
        // Profile JSON is an object from device code to integer. For example, {"d1":2} gives the
        // stateMap entry d1 -> 2. A null or empty profile leaves the map empty.
        if (powerTable != null && !TextUtils.isEmpty(powerTable.getProfile())) {
            Gson gson = new Gson();
            Map<String, Integer> infos = gson.fromJson(powerTable.getProfile(),
                    new TypeToken<Map<String, Integer>>() {}.getType());
            if (infos != null) {
                stateMap.putAll(infos);
                // The adapter is handed the map and redrawn only when a profile was parsed.
                editPowerAdapter.setStateMap(stateMap);
                editPowerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initDevice() {
        datas.clear();
        String gwId = AppCache.getInstance().getGwid();

        //灯，窗帘
        List<DeviceTable> deviceTables = dataCache.getDeviceByRoomIdAndGwid(gwId, roomId);
        if (deviceTables != null && deviceTables.size() > 0) {
            datas.addAll(deviceTables);
        }
        // Cameras join the same DeviceTable list, which the compiler allows only because
        // CameraDeviceTable is a DeviceTable subtype.
        List<CameraDeviceTable> cameraDeviceTables = dataCache.getCameraByRoomIdAndGwid(gwId,
                roomId);
        if (cameraDeviceTables != null && cameraDeviceTables.size() > 0) {
            datas.addAll(cameraDeviceTables);
        }
        //防区
        List<SectorDeviceTable> sectorDeviceTables = dataCache.
                getSectorByRoomIdAndGwid(gwId, roomId);
        // Every sector of the room is listed, with none excluded.
        if (sectorDeviceTables != null && sectorDeviceTables.size() > 0) {
            datas.addAll(sectorDeviceTables);
        }
        editPowerAdapter.setDatas(datas);
        editPowerAdapter.notifyDataSetChanged();
    }

    OnItemClickListener roomClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            RoomTable room = rooms.get(position);
            // Only the device list is reloaded. stateMap keeps values chosen in other rooms, and
            // they are saved too.
            roomId = rooms.get(position).getKey();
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

    private void editPower() {
        loadingOneStyle();
        // This is the map the adapter edits. Its size, together with whether powerTable exists,
        // selects one of four outcomes.
        Map<String, Integer> map = editPowerAdapter.getStateMap();
        if (powerTable == null) {//添加
            // With nothing to add and nothing stored, a result carrying code 20000 is built
            // locally and passed to onSuccess. The screen then closes as after a real save,
            // without sending any request.
            if (map.keySet().size() == 0) {
                BaseEntity baseEntity = new BaseEntity();
                baseEntity.setResultCode(20000);
                onSuccess(baseEntity);
            } else {
                // Adds a new profile. For example, a map holding only d1 -> 1 is sent as {"d1":1}.
                profilePresenter.profileAddPower(AppCache.getInstance().getGwid(), telphone, new
                        Gson().toJson(editPowerAdapter.getStateMap()), this);
            }
        } else {
            if (map.keySet().size() == 0) {//删除
                // Clearing every entry removes the stored profile instead of saving an empty one.
                // The gateway id is turned into a string by concatenation.
                profilePresenter.profileDeletePower("" + powerTable.getGatewayId(), powerTable
                        .getProfileId(), this);
            } else {//修改
                // Overwrites the profile JSON on the loaded row, then sends the whole row.
                powerTable.setProfile(new Gson().toJson(editPowerAdapter.getStateMap()));
                profilePresenter.profileModifyPower(powerTable, this);
            }
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        dismissOneStyleLoading();
        if (baseEntity != null && baseEntity.getResultCode() == 20000) {//状态码为20000才是成功
            ToastUtil.makeTextShow(this, R.string.operation_success);
            // The result, the update message and finish run 3000 ms after the success toast. A
            // Handler built with no arguments posts to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK, getIntent());
                    // appCache is not declared in this class, so it is a field inherited from
                    // BaseActivity. It supplies the app id and gateway id for the message.
                    MqUtil.sendUpdateToApp(4, appCache.getAppId(), appCache.getGwid());
                    finish();
                }
            }, 3000);
        } else {
            // Any other code, or a null entity, shows the failure toast and keeps the screen open
            // for another try.
            ToastUtil.makeTextShow(this, R.string.operation_fail);
        }
    }

    @Override
    public void onFail(String msg) {
        dismissOneStyleLoading();
        // A failed request likewise keeps the screen open, with the edited map still in the
        // adapter.
        ToastUtil.makeTextShow(this, R.string.operation_fail);
    }
}
