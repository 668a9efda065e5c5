/*
 * Shows a form for creating or editing a scene, which is a list of device codes and integer values
 * stored as JSON. onCreate reads an optional SceneTable from the "info" extra. init wires the
 * navigation bar, fills in the name and stateMap from the scene's stored profile, and builds both
 * adapters. initRoom loads the current gateway's rooms and chooses one, and loadData lists that
 * room's devices. Clicking a room changes roomId and reloads the list. The right button turns the
 * adapter's state map into SceneDeviceInfo JSON and sends an add or modify request through
 * ProfilePresenter, which reports back through onSuccess or onFail.
 */
package com.elvadex.lifecube.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.mydatabaseutil.table.SceneTable;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the presenter's callback view, so the add path and the modify path both end in onSuccess
 * or onFail.
 */
public class EditSceneActivity extends BaseActivity implements ProfileView.IProfileBaseView {

    @ViewInject(R.id.et_scene_name)
    private EditText etSceneName;
    @ViewInject(R.id.title_bar)
    private NavigationBar navigationBar;
    @ViewInject(R.id.rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rv_rooms)
    private RecyclerView rvRooms;

    private SingleRbVerticalAdapter roomAdapter;
    private ProfilePresenter profilePresenter;
    /**
     * Devices of the selected room, rebuilt by initDevice; this list object is also passed to both
     * adapters when they are created.
     */
    public List<DeviceTable> datas = new ArrayList<>();
    /**
     * Maps device code to value; it is seeded from the stored profile in edit mode and replaced in
     * editScene by the adapter's map before serializing.
     */
    public Map<String,Integer> stateMap = new HashMap<>();
    private SceneTable sceneTable;
    /**
     * Key of the room whose devices are listed; it stays null until initRoom picks a default or a
     * room row is clicked.
     */
    private String roomId;
    private List<RoomTable> rooms = new ArrayList<>();
    private EditSceneAdapter editSceneAdapter;
    private DataCache dataCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scene);
        dataCache = DataCache.getInstance(this);
        // Only a SceneTable extra switches to edit mode; a missing extra or one of another type
        // leaves sceneTable null, and the screen then adds a new scene.
        Serializable serializable = getIntent().getSerializableExtra("info");
        if (serializable!=null){
            if (serializable instanceof SceneTable){
                this.sceneTable = (SceneTable) serializable;
            }
        }
        // Injection must come before init, which uses the injected views, and init must come
        // before initRoom and loadData because it creates the adapters they refresh.
        injectViews(this);
        init();
        initRoom();
        loadData();
    }

    private void init() {
        profilePresenter = new ProfilePresenter(getApplicationContext());
        navigationBar.setTitle(R.string.scene);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.textBn(EditSceneActivity.this, sceneTable == null?R.string.add:R.string.edit));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }
            @Override
            public void onNavRightBnClicked() {
                // An empty name stops the request with a toast; no other field is checked before
                // sending.
                if (TextUtils.isEmpty(etSceneName.getText().toString())){
                    ToastUtil.makeTextShow(EditSceneActivity.this, R.string.scene_name_not_null);
                    return;
                }
                editScene();
            }
        });
        if (sceneTable !=null){
            etSceneName.setText(sceneTable.getProfileKey());
            // The name is locked in edit mode, so a modify request only rewrites the existing
            // scene's profile JSON.
            etSceneName.setEnabled(false);

            Gson gson = new Gson();
            Type type = new TypeToken<List<SceneDeviceInfo>>(){}.getType();
            // The profile is a JSON array of SceneDeviceInfo; for example, entries for two device
            // codes become two stateMap keys that seed the adapter.
            List<SceneDeviceInfo> sceneDeviceInfoList = gson.fromJson(sceneTable.getProfile(), type);
            for (SceneDeviceInfo sceneDeviceInfo: sceneDeviceInfoList) {
                stateMap.put(sceneDeviceInfo.getDeviceCode(),sceneDeviceInfo.getValue());
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        editSceneAdapter = new EditSceneAdapter(this, datas, stateMap);
        recyclerView.setAdapter(editSceneAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.black)));

        rvRooms.setLayoutManager(new LinearLayoutManager(this));
        roomAdapter = new SingleRbVerticalAdapter(this, datas, R.layout.item_room);
        rvRooms.setAdapter(roomAdapter);
        roomAdapter.setOnItemClickListener(roomClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadData() {
        initDevice();
    }

    private void initDevice() {
        datas.clear();
        String gwid = AppCache.getInstance().getGwid();
        // Both queries filter by the current gateway id and roomId; a null or empty result adds
        // nothing, so the list may end up empty.
        List<DeviceTable> deviceTables = dataCache.getDeviceByRoomIdAndGwid(gwid, roomId);
        if (deviceTables != null && deviceTables.size() > 0) {
            datas.addAll(deviceTables);
        }
        List<SectorDeviceTable> sectorDeviceTables =dataCache.getSectorByRoomIdAndGwid(gwid,roomId);
        if (sectorDeviceTables!=null && sectorDeviceTables.size()>0){
            // Sector devices join the same list, which compiles only because SectorDeviceTable is
            // a subtype of DeviceTable.
            datas.addAll(sectorDeviceTables);
        }
        editSceneAdapter.setDatas(datas);
        editSceneAdapter.notifyDataSetChanged();
    }

    /**
     * Switching rooms only reloads the device list; nothing here clears stateMap.
     */
    OnItemClickListener roomClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            RoomTable roomTable = rooms.get(position);
            roomId = rooms.get(position).getKey();
            initDevice();
        }
    };

    private void initRoom() {
        List<RoomTable> roomTables = DataCache.getInstance(this).getRoomsByGwid(AppCache.getInstance().getGwid());
        rooms.clear();
        if ( roomTables != null && roomTables.size()>0){
            rooms.addAll(roomTables);
            // The first room becomes the default only when no room has been selected yet.
            if (roomId==null){
                roomId = this.rooms.get(0).getKey();
            }
        }
        roomAdapter.setDatas(rooms);
        roomAdapter.notifyDataSetChanged();
    }

    private void editScene() {
        loadingOneStyle();
        List<SceneDeviceInfo> deviceStatusList = new ArrayList<>();
        // The adapter's map is the source of the saved states; each entry becomes one
        // SceneDeviceInfo, in the map's iteration order.
        stateMap = editSceneAdapter.getStateMap();
        Iterator<String> it = stateMap.keySet().iterator();
        while(it.hasNext()){
            String deviceCode = it.next();
            SceneDeviceInfo sceneDeviceInfo = new SceneDeviceInfo(deviceCode,stateMap.get(deviceCode).intValue());
            deviceStatusList.add(sceneDeviceInfo);
        }

        if (sceneTable == null){
            // A new scene is sent with the typed name, the value 1 and the JSON list; an existing
            // scene keeps its key and only has its profile replaced before the modify call.
            profilePresenter.profileAddScene(AppCache.getInstance().getGwid(),etSceneName.getText().toString(),1,new Gson().toJson(deviceStatusList),this);
        }else {
            sceneTable.setProfile(new Gson().toJson(deviceStatusList));
            profilePresenter.profileModifyScene(sceneTable,this);
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        dismissOneStyleLoading();
        // Only result code 20000 counts as success; a null entity or any other code shows the
        // failure toast and keeps the screen open.
        if (baseEntity != null && baseEntity.getResultCode() == 20000) {
            ToastUtil.makeTextShow(this,R.string.operation_success);
            // After the success toast, the result is delivered 3000 ms later, handing back the
            // starting intent with RESULT_OK.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            }, 3000);
        } else {
            ToastUtil.makeTextShow(this, R.string.operation_fail);
        }
    }

    @Override
    public void onFail(String msg) {
        // A transport failure shows the same toast as a rejected request, and msg is not
        // displayed.
        dismissOneStyleLoading();
        ToastUtil.makeTextShow(this, R.string.operation_fail);
    }
}
