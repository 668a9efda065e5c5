/*
 * Lets the user name a scene panel device, assign a saved scene to each of its three buttons, and
 * then add, modify or delete it through ProfilePresenter. initPanel rebuilds the displayed list
 * datas from two sources: first the panels reported by MQTT messages of type 150, which stay in
 * newDatas until saved, then the panels parsed from the gateway's cached ScenePanelTable rows.
 * scenePanelMap indexes both sources by device code, so an incoming message adds a device only
 * once. Selecting a row through deviceItemClick fills the form and sets curScenePanel, which edit
 * and delete act on. Every successful server result rebuilds the list and selects a row again.
 */
package com.elvadex.lifecube.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mydatabaseutil.table.ScenePanelTable;
import com.example.mydatabaseutil.table.SceneTable;
import com.example.view.SpinerPopWindow;
import com.google.gson.Gson;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.Utils;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.PanelAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.ScenePanelControl;
import com.elvadex.lifecube.entity.ScenePanel;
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

import org.xutils.view.annotation.ViewInject;

/**
 * onCreate registers the activity with MessageEvent and onDestroy removes it, so OnMessageEvent
 * receives device messages only while the screen exists. The ProfileView callbacks deliver the
 * result of each add, modify or delete request.
 */
public class SmartPanelActivity extends BaseActivity implements IMessageEvent, ProfileView.IProfileBaseView {
    private NavigationBar navigationBar;

    @ViewInject(R.id.et_device_name)
    private EditText etName;

    @ViewInject(R.id.btn_edit)
    private Button btnEdit;
    @ViewInject(R.id.btn_delete)
    private Button btnDelete;

    @ViewInject(R.id.tv_scene1)
    private TextView tvScene1;

    @ViewInject(R.id.tv_scene2)
    private TextView tvScene2;

    @ViewInject(R.id.tv_scene3)
    private TextView tvScene3;

    /**
     * Scenes chosen for buttons one to three. A null slot means no scene has been picked for it,
     * and edit then leaves that stored button value on the panel unchanged.
     */
    private SceneTable sceneTable1,sceneTable2,sceneTable3;
    /**
     * The scene slot (1, 2 or 3) that the open scene popup fills. selectScene1..3 set it just
     * before they show the popup.
     */
    private int curButton;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    //当前选中的面板对象
    private ScenePanel curScenePanel;

    /**
     * Rows shown by panelAdapter, pending panels first and then panels loaded from the cache.
     * Indexes into this list are the adapter positions that deviceItemClick receives.
     */
    public List<ScenePanel> datas = new ArrayList<>();

    /**
     * Panels reported by messages but not yet saved. They survive each initPanel rebuild, except
     * the one that is selected when the rebuild runs.
     */
    public List<ScenePanel> newDatas = new ArrayList<>();

    /**
     * Maps each device code to its panel in datas. When two rows share a code, the later row (the
     * one from the cache) is the one kept here.
     */
    private Map<String,ScenePanel> scenePanelMap = new HashMap<>();

    private PanelAdapter panelAdapter;

    private ScenePanelControl scenePanelControl;
    private DataCache dataCache;

    private ProfilePresenter profilePresenter;

    private SpinerPopWindow<SceneTable> scenePopWindow;

    private List<SceneTable> scenes = new ArrayList<>();

    /**
     * Stores the picked scene in the slot named by curButton and shows its profile key. Any other
     * curButton value only closes the popup.
     */
    private AdapterView.OnItemClickListener sceneItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            scenePopWindow.dismiss();
            if (curButton== 1){
                sceneTable1 = scenes.get(position);
                tvScene1.setText(sceneTable1.getProfileKey());
            }
            else if(curButton== 2){
                sceneTable2 = scenes.get(position);
                tvScene2.setText(sceneTable2.getProfileKey());
            }
            else if(curButton== 3){
                sceneTable3 = scenes.get(position);
                tvScene3.setText(sceneTable3.getProfileKey());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_panel);
        // Views are injected first because init configures recyclerView. init must run before
        // initPanel and initScene, which use the adapter, cache and popup that init creates.
        injectViews(this);
        this.findView();
        this.init();
        this.initPanel();
        this.initScene();
        MessageEvent.getInstance().addInterceptor(this);
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
    }

    private void init() {
        profilePresenter = new ProfilePresenter(this);
        scenePanelControl = ScenePanelControl.getInstance(this);
        dataCache = DataCache.getInstance(this);

        navigationBar.setTitle(R.string.control_panel);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
            }
        });
        // A one-column grid. scrollToPosition casts this manager to LinearLayoutManager, which
        // GridLayoutManager extends.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        panelAdapter = new PanelAdapter(this,datas);
        panelAdapter.setOnItemClickListener(deviceItemClick);
        recyclerView.setAdapter(panelAdapter);

        scenePopWindow = new SpinerPopWindow<SceneTable>(this,scenes,sceneItemClickListener);
    }

    /**
     * Rebuilds datas and scenePanelMap from newDatas and the cache, then selects a row. It keeps
     * curPosition when that row still exists and is above zero, moves to the last row when the
     * list has shrunk below curPosition, and otherwise uses row 0. With curPosition 3 and two
     * rows, position 1 is selected; with the initial -1, row 0 is selected.
     */
    private void initPanel() {

        //将当前面板从newDatas中删除
        if (curScenePanel != null){
            // The instance held in scenePanelMap is the same object stored in newDatas. Removing
            // it by that reference drops the selected pending panel before the lists are rebuilt.
            ScenePanel tempScenePanel = scenePanelMap.get(curScenePanel.getDeviceCode());
            if (tempScenePanel != null)
                newDatas.remove(tempScenePanel);
        }

        datas.clear();
        scenePanelMap.clear();
        datas.addAll(newDatas);
        for (int i = 0;i < datas.size();i++){
            scenePanelMap.put(datas.get(i).getDeviceCode(),datas.get(i));
        }
        // Each cached row stores the panel as JSON in its profile. The row's profile id is copied
        // onto the parsed panel because delete and modify send that id to the server.
        List<ScenePanelTable> scenePanelTables = dataCache.getScenePanelTablesByGwid(appCache.getGwid());
        if(scenePanelTables != null && scenePanelTables.size() > 0){
            Gson gson = new Gson();
            for (int i = 0 ;i< scenePanelTables.size();i++){
                ScenePanel device = gson.fromJson(scenePanelTables.get(i).getProfile(),ScenePanel.class);
                device.setProfileId(scenePanelTables.get(i).getProfileId());
                datas.add(device);
                scenePanelMap.put(device.getDeviceCode(),device);
            }
        }
        panelAdapter.setDatas(datas);

        if (datas.size() > 0) {
            int position = 0;
            if (datas.size() > curPosition) {
                if (curPosition > 0)
                    position = curPosition;
            } else {
                position = datas.size() - 1;
            }
            deviceItemClick.onClick(position);
        }
        else{
            // With no rows the form is cleared, while curScenePanel keeps its last value.
            etName.setText("");
            tvScene1.setText("");
            tvScene2.setText("");
            tvScene3.setText("");
            panelAdapter.setClickPosition(curPosition);
        }
        panelAdapter.notifyDataSetChanged();
    }

    private void initScene(){
        // Reloads the gateway's scenes on each call, so every opening of the popup reflects the
        // current cache. A null or empty result leaves the popup list empty.
        List<SceneTable> datas = dataCache.getProfileTablesByGwid(appCache.getGwid());
        this.scenes.clear();
        if (datas != null && datas.size() > 0){
            this.scenes.addAll(datas);
        }
        scenePopWindow.setList(this.scenes);
        scenePopWindow.notifyData();
    }

    /**
     * -1 means no row has been selected yet.
     */
    private int curPosition = -1;

    /**
     * Remembers the clicked position and fills the form. A panel with a null name is treated as
     * new: the delete button is hidden, the edit button reads "add" and all slots are cleared.
     * Otherwise each stored button id is turned into a string and looked up in the cache, and a
     * slot whose scene is not found keeps its previous text.
     */
    OnItemClickListener deviceItemClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            SmartPanelActivity.this.curPosition = position;
            curScenePanel = datas.get(position);

            panelAdapter.setClickPosition(curPosition);

            if (curScenePanel.getName() == null) {
                btnDelete.setVisibility(View.GONE);
                btnEdit.setText(R.string.add);

                etName.setText("");
                tvScene1.setText("");
                tvScene2.setText("");
                tvScene3.setText("");
                sceneTable1 = sceneTable2 = sceneTable3 = null;
            } else {
                btnDelete.setVisibility(View.VISIBLE);
                btnEdit.setText(R.string.edit);

                etName.setText(curScenePanel.getName());
                sceneTable1 = dataCache.getProfileTablesByGwidAndId(appCache.getGwid(),(curScenePanel.getButton1() + ""));
                if(sceneTable1 != null)
                    tvScene1.setText(sceneTable1.getProfileKey());
                sceneTable2 = dataCache.getProfileTablesByGwidAndId(appCache.getGwid(),(curScenePanel.getButton2() + ""));
                if(sceneTable2 != null)
                    tvScene2.setText(sceneTable2.getProfileKey());
                sceneTable3 = dataCache.getProfileTablesByGwidAndId(appCache.getGwid(),(curScenePanel.getButton3() + ""));
                if(sceneTable3 != null)
                    tvScene3.setText(sceneTable3.getProfileKey());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addInterceptor in onCreate, so the destroyed screen stops receiving messages.
        MessageEvent.getInstance().removeInterceptor(this);
    }

    /**
     * A type 150 message from a device code not yet in scenePanelMap adds a new, unnamed panel to
     * both datas and newDatas. All list and adapter work is posted to the UI thread. When that
     * panel is the only row, it is also selected so the form has a target.
     */
    @Override
    public void OnMessageEvent(final MessageInfo messageInfo) {
        // 150: 情景面板设备消息
        if (messageInfo.getType() == 150) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (scenePanelMap.get(messageInfo.getDeviceCode()) == null) {
                        ScenePanel device = new ScenePanel();
                        device.setDeviceCode(messageInfo.getDeviceCode());

                        device.setDeviceCode(messageInfo.getDeviceCode());

                        datas.add(device);
                        newDatas.add(device);
                        scenePanelMap.put(messageInfo.getDeviceCode(), device);
                        panelAdapter.setDatas(datas);
                        if (datas.size() == 1) {
                            deviceItemClick.onClick(0);
                        }
                        panelAdapter.notifyDataSetChanged();
                        scrollToPosition(0);
                    }
                }
            });
        }
    }

    /**
     * Scrolls to pos and aligns that row with the top edge. A value of -1, the unset value of
     * curPosition, is ignored.
     */
    private void scrollToPosition(int pos) {
        if (pos != -1) {
            recyclerView.scrollToPosition(pos);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            mLayoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    /**
     * Asks the server to delete the selected panel by its profile id. The result arrives in
     * onSuccess or onFail, and both hide the loading indicator shown here.
     */
    public void delete(View view) {
        if (curScenePanel == null){
            return;
        }
        loadingOneStyle();
        profilePresenter.profileDeleteScenePanel(appCache.getGwid(),curScenePanel.getProfileId(),SmartPanelActivity.this);
    }

    /**
     * Each selectScene method records its slot in curButton, reloads the scene list, and opens the
     * popup below its own text view at that view's width.
     */
    public void selectScene1(View view) {
        curButton = 1;
        initScene();
        scenePopWindow.setWidth(tvScene1.getWidth());
        scenePopWindow.showAsDropDown(tvScene1);
    }

    public void selectScene2(View view) {
        curButton = 2;
        initScene();
        scenePopWindow.setWidth(tvScene2.getWidth());
        scenePopWindow.showAsDropDown(tvScene2);
    }

    public void selectScene3(View view) {
        curButton = 3;
        initScene();
        scenePopWindow.setWidth(tvScene3.getWidth());
        scenePopWindow.showAsDropDown(tvScene3);
    }

    /**
     * Copies the form into curScenePanel, leaving a button unchanged when no scene was chosen for
     * it. When the profile id is -1 it sends an add request with a fresh GUID and the panel as
     * JSON; otherwise it sends a modify request.
     */
    public void edit(View view) {
        if(curScenePanel == null)
            return;
        curScenePanel.setName(etName.getText().toString());
        if (sceneTable1 != null)
            curScenePanel.setButton1(sceneTable1.getProfileId());
        if (sceneTable2 != null)
            curScenePanel.setButton2(sceneTable2.getProfileId());
        if (sceneTable3 != null)
            curScenePanel.setButton3(sceneTable3.getProfileId());
        loadingOneStyle();

        if(curScenePanel.getProfileId() == -1){
            profilePresenter.profileAddScenePanel(appCache.getGwid(), Utils.getGUID(),new Gson().toJson(curScenePanel) ,SmartPanelActivity.this);
        }
        else {
            profilePresenter.profileModifyScenePanel(curScenePanel, SmartPanelActivity.this);
        }

    }

    /**
     * One result handler serves add, modify and delete. Only result code 20000 reloads the list
     * through initPanel and shows the success message. Any other code shows the failure message
     * and leaves the list as it was.
     */
    @Override
    public void onSuccess(BaseEntity result) {
        dismissOneStyleLoading();
        if(result.getResultCode() == 20000){
            initPanel();
            ToastUtil.makeTextShow(this, R.string.operation_success);
        }
        else {
            ToastUtil.makeTextShow(this, R.string.operation_fail);
        }
    }

    @Override
    public void onFail(String message) {
        dismissOneStyleLoading();
        ToastUtil.makeTextShow(this, R.string.operation_fail);
    }
}
