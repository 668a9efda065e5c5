/*
 * Lets the user manage fingerprint linkages for the lock passed in the intent extra "info". It
 * loads the gateway's linkages through the presenter and adds a pending row whenever an "fpadd"
 * message names this lock. The selected row is edited through a form, saved as an add or a modify
 * depending on whether it has a server id, or deleted. The shared state is datas (the rows shown),
 * newDatas (fingerprints not yet saved) and lockLinkageMap (keyed by fingerprint ID). Every reload
 * rebuilds datas and the map, appends newDatas again and selects row 0. Each add, modify or delete
 * that succeeds triggers such a reload.
 */
package com.elvadex.lifecube.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.GatewayUserTable;
import com.example.mydatabaseutil.table.SceneTable;
import com.example.view.SpinerPopWindow;
import com.google.gson.Gson;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.Utils;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.LockLinkageAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.entity.LockLinkageInfo;
import com.elvadex.lifecube.entity.ProfilEntity;
import com.elvadex.lifecube.entity.ProfileInfo;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Serves as both presenter views: onSuccess(ProfilEntity) receives the linkage list, and
 * onSuccess(BaseEntity) receives the reply to add, modify or delete.
 */
public class FingerprintLinkageActivity extends BaseActivity implements IMessageEvent, ProfileView.IProfileGetView, ProfileView.IProfileBaseView {
    private NavigationBar navigationBar;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.tv_scene)
    private TextView tvScene;
    @ViewInject(R.id.tv_alarm_push)
    private TextView tvAlarmPush;
    @ViewInject(R.id.sw_no_action)
    private SwitchView swNoAction;
    @ViewInject(R.id.tv_lock_name)
    private TextView tvLockName;
    @ViewInject(R.id.tv_fingerprint_id)
    private TextView tvFingerprintId;

    @ViewInject(R.id.btn_edit)
    private Button btnEdit;
    @ViewInject(R.id.btn_delete)
    private Button btnDelete;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    private LockLinkageAdapter linkageAdapter;

    /**
     * Rows given to the adapter, in this order: linkages from the last load, then the pending
     * entries from newDatas.
     */
    public List<LockLinkageInfo> datas = new ArrayList<>();
    /**
     * Fingerprints reported by "fpadd" that have no saved linkage yet. They are kept across
     * reloads so they can be appended again after the server's list, and each one leaves this list
     * once it is saved.
     */
    public List<LockLinkageInfo> newDatas = new ArrayList<>();
    /**
     * The row now shown in the form. It is null until a row is selected, and while it is null edit
     * and delete return at once.
     */
    private LockLinkageInfo curLockLinkageInfo;

    private ProfilePresenter profilePresenter;
    private DataCache dataCache;
    /**
     * The scene picked from the popup for the selected row. While it is null, edit keeps the row's
     * existing scene id.
     */
    private SceneTable sceneTable;
    /**
     * The lock whose fingerprints are managed. OnMessageEvent and the row click handler use it
     * without a null check, so the "info" extra is required.
     */
    private DeviceTable deviceTable;
    /**
     * Maps a fingerprint ID to its row, so that a second "fpadd" for an ID already listed is
     * ignored. It is cleared and refilled on every load.
     */
    private Map<String, LockLinkageInfo> lockLinkageMap = new HashMap<>();
    private SpinerPopWindow<GatewayUserTable> userPopWindow;
    private SpinerPopWindow<SceneTable> sceneTableSpinerPopWindow;
    private List<SceneTable> scenes = new ArrayList<>();
    private int curButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_linkage);
        injectViews(this);
        findView();
        init();
        initData();
        // Added here and removed in onDestroy, so fingerprint messages reach this screen only
        // while it exists.
        MessageEvent.getInstance().addInterceptor(this);
    }


    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
    }

    private void init() {
        deviceTable = (DeviceTable) getIntent().getSerializableExtra("info");

        profilePresenter = new ProfilePresenter(FingerprintLinkageActivity.this);
        dataCache = DataCache.getInstance(this);
        navigationBar.setTitle(R.string.fingerprint_setting);
        navigationBar
                .setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {

            }
        });

        // This is a one-column grid. GridLayoutManager extends LinearLayoutManager, which is what
        // the cast in scrollToPosition needs.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        linkageAdapter = new LockLinkageAdapter(this, datas);
        linkageAdapter.setOnItemClickListener(linkageItemClick);
        recyclerView.setAdapter(linkageAdapter);
        //场景
        sceneTableSpinerPopWindow = new SpinerPopWindow<>(this, scenes, sceneItemClickListener);
        // users is declared further down, but field initializers run before onCreate, so it is
        // already an empty list here.
        userPopWindow = new SpinerPopWindow<>(this, users, userItemClickListener);
    }

    private void initData() {
        loadingOneStyle();
        // The reply arrives in onSuccess(ProfilEntity) or onFail, and both hide the loading
        // indicator.
        profilePresenter.profileGetLockLinkage(appCache.getGwid(), this);
    }

    private void initScene() {
        // The cache is read again each time the scene popup opens. A null or empty result leaves
        // the popup empty.
        List<SceneTable> sceneTables = dataCache.getProfileTablesByGwid(appCache.getGwid());
        scenes.clear();
        if (sceneTables != null && sceneTables.size() > 0) {
            scenes.addAll(sceneTables);
        }
        sceneTableSpinerPopWindow.setList(scenes);
        sceneTableSpinerPopWindow.notifyData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().removeInterceptor(this);
    }

    @Override
    public void OnMessageEvent(MessageInfo messageInfo) {

        //输入指纹
        if (messageInfo.getCmd().equalsIgnoreCase("fpadd")) {

            try {
                JSONObject result = new JSONObject(messageInfo.getMessage());
                final String devicecode = result.optString("devicecode");
                // A fingerprint added on another lock is ignored.
                if (!devicecode.equalsIgnoreCase(deviceTable.getCode())) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An ID already listed, whether saved or pending, is skipped. A new row
                        // has id 0, which the click handler treats as not yet saved.
                        if (lockLinkageMap.get(result.optString("fp_id")) == null) {
                            LockLinkageInfo lockLinkageInfo = new LockLinkageInfo();
                            lockLinkageInfo.setTouchID(result.optString("fp_id"));
                            // The row goes into datas so it is shown, and into newDatas so a later
                            // reload keeps it.
                            datas.add(lockLinkageInfo);
                            newDatas.add(lockLinkageInfo);
                            lockLinkageMap.put(result.optString("fp_id"), lockLinkageInfo);
                            linkageAdapter.setDatas(datas);
                            datas.size();
                            linkageAdapter.notifyDataSetChanged();
                            scrollToPosition(0);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing for -1. Using an offset of 0 puts the row at the top edge, whereas
     * scrollToPosition alone only brings it into view.
     */
    private void scrollToPosition(int position) {
        if (position != -1) {
            recyclerView.scrollToPosition(position);
            //获取可视Item的实例
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            manager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Selects a row: it highlights the row in the adapter, makes it curLockLinkageInfo and fills
     * the form. onSuccess(ProfilEntity) also calls this to select row 0.
     */
    OnItemClickListener linkageItemClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            linkageAdapter.setClickPosition(position);
            curLockLinkageInfo = datas.get(position);
            // A scene or alarm user picked for the linkage shown before is not carried over.
            sceneTable = null;
            curUser = null;

            tvLockName.setText(deviceTable.getName());
            tvFingerprintId.setText(curLockLinkageInfo.getTouchID());

            //没有Id的时候 新建
            if (curLockLinkageInfo.getId() == 0) {
                tvFingerprintId.setText(curLockLinkageInfo.getTouchID());
                btnDelete.setVisibility(View.GONE);
                btnEdit.setText(R.string.add);
                etName.setText("");
                tvAlarmPush.setText("");
                tvScene.setText("");
            } else {
                btnDelete.setVisibility(View.VISIBLE);
                btnEdit.setText(R.string.edit);
                etName.setText(curLockLinkageInfo.getTouchName());
                // Emptied first, so a linkage without a scene or alarm user shows none.
                tvScene.setText("");
                tvAlarmPush.setText("");
                //场景名称
                if (curLockLinkageInfo.getSceneID() != 0) {
                    SceneTable sceneTable = dataCache.getProfileTablesByGwidAndId(appCache.getGwid(),
                            curLockLinkageInfo.getSceneID() + "");
                    if (sceneTable != null) {
                        tvScene.setText(sceneTable.getProfileKey());
                    }
                }

                if (!TextUtils.isEmpty(curLockLinkageInfo.getReportUsers())) {
                    tvAlarmPush.setText(curLockLinkageInfo.getReportUsers());
                }

                // Action 101 shows as the switch turned on, and edit writes back 101 or 0 from the
                // switch.
                swNoAction.setOpened(curLockLinkageInfo.getAction() == 101 ? true : false);
            }
        }
    };

    private AdapterView.OnItemClickListener sceneItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sceneTableSpinerPopWindow.dismiss();
            // Remembered so that edit stores this scene's id; the choice is kept until another is
            // picked or another linkage is selected.
            sceneTable = scenes.get(position);
            tvScene.setText(sceneTable.getProfileKey());
        }
    };

    private List<GatewayUserTable> users = new ArrayList<>();

    private AdapterView.OnItemClickListener userItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            userPopWindow.dismiss();
            // Kept for edit, which stores this user's phone number as the report users. It is
            // cleared when another row is selected.
            curUser = users.get(position);
            tvAlarmPush.setText(curUser.getTelphone());
        }
    };

    private GatewayUserTable curUser;

    /**
     * Deletes the selected linkage on the server by its id. The reply goes to
     * onSuccess(BaseEntity), which reloads the list. The delete button is hidden for unsaved rows
     * (id 0).
     */
    public void delete(View view) {
        if (curLockLinkageInfo == null) {
            return;
        }
        loadingOneStyle();
        profilePresenter.profileDeleteLockLinkage(appCache.getGwid(), curLockLinkageInfo.getId(), this);
    }

    /**
     * Refreshes the scene list and opens it below the scene field, at that field's width.
     */
    public void selectScene(View view) {
        curButton = 1;
        initScene();
        sceneTableSpinerPopWindow.setWidth(tvScene.getWidth());
        sceneTableSpinerPopWindow.showAsDropDown(tvScene);
    }

    public void selectUser(View view) {
        curButton = 1;
        initUser();
        userPopWindow.setWidth(tvAlarmPush.getWidth());
        userPopWindow.showAsDropDown(tvAlarmPush);
    }

    /**
     * Fills the user popup with every gateway user in the cache. A null or empty result leaves it
     * empty.
     */
    private void initUser() {
        List<GatewayUserTable> gatewayUserTables = dataCache.getAllGatewayUserTable();
        users.clear();
        if (gatewayUserTables != null && gatewayUserTables.size() > 0) {
            users.addAll(gatewayUserTables);
        }

        userPopWindow.setList(users);
        userPopWindow.notifyData();
    }

    /**
     * Copies the form into curLockLinkageInfo in place and then saves it. The scene and report
     * users are overwritten only if one was picked since this row was selected. Because the row
     * object is changed before the request, a failed save still leaves it changed in memory.
     */
    public void edit(View view) {
        if (curLockLinkageInfo == null) {
            return;
        }

        //报警用户
        if (curUser != null) {
            curLockLinkageInfo.setReportUsers(curUser.getTelphone());
        }

        //场景
        if (sceneTable != null) {
            curLockLinkageInfo.setSceneID(sceneTable.getProfileId());
        }

        //设备
        if (deviceTable != null) {
            curLockLinkageInfo.setDeviceCode(deviceTable.getCode());
        }

        //动作
        if (deviceTable != null) {
            curLockLinkageInfo.setAction(swNoAction.isOpened() ? 101 : 0);
        }


        curLockLinkageInfo.setTouchName(etName.getText().toString());
        // Id 0 means the row is new, so it is sent as JSON under a fresh GUID. Otherwise the
        // object is sent as a modify. Either reply reaches onSuccess(BaseEntity).
        if (curLockLinkageInfo.getId() == 0) {
            profilePresenter.profileAddLockLinkage(appCache.getGwid(), Utils.getGUID(), new Gson().toJson(curLockLinkageInfo), this);
        } else {
            profilePresenter.profileModifyLockLinkage(curLockLinkageInfo, this);
        }
    }

    @Override
    public void onFail(String msg) {
        dismissOneStyleLoading();
        ToastUtil.makeTextShow(FingerprintLinkageActivity.this, R.string.operation_fail);
    }

    @Override
    public void onSuccess(ProfilEntity profilEntity) {
        dismissOneStyleLoading();
        datas.clear();
        lockLinkageMap.clear();
        Gson gson = new Gson();
        if (profilEntity.getResultCode() == 20000) {
            List<ProfileInfo> profileInfos = profilEntity.getData();
            LockLinkageInfo lockLinkageInfo;
            for (ProfileInfo profileInfo : profileInfos) {
                try {
                    // Each entry holds its linkage as a JSON string. The server record id is set
                    // afterwards, which makes the row count as saved. An entry that fails to parse
                    // is skipped, and the rest still load.
                    lockLinkageInfo = gson.fromJson(profileInfo.getProfile(), LockLinkageInfo.class);
                    lockLinkageInfo.setId(profileInfo.getId());
                    datas.add(lockLinkageInfo);
                    lockLinkageMap.put(lockLinkageInfo.getTouchID(), lockLinkageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            ToastUtil.makeTextShow(FingerprintLinkageActivity.this, R.string.load_data_fail);
        }

        // Appended even when loading fails, so unsaved fingerprints stay visible; they go back in
        // the map too, so a repeated "fpadd" for one of them adds no second row.
        datas.addAll(newDatas);
        for (LockLinkageInfo newData : newDatas) {
            lockLinkageMap.put(newData.getTouchID(), newData);
        }
        // For example, with 2 saved linkages and 1 pending fingerprint, datas has 3 rows, the
        // pending one last, and row 0 is selected. If the list is empty, the previous selection
        // stays.
        if (datas.size() > 0) {
            linkageItemClick.onClick(0);
        }
        linkageAdapter.setDatas(datas);
        linkageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        dismissOneStyleLoading();
        if (baseEntity.getResultCode() == 20000) {
            initData();
            newDatas.remove(curLockLinkageInfo);
        } else {
            ToastUtil.makeTextShow(FingerprintLinkageActivity.this, R.string.operation_fail);
        }
    }
}
