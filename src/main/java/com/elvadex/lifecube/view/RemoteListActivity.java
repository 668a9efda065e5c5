/*
 * Lets the user pick, add, rename, move or delete remote controls of one device type (type 6 or
 * type 3, taken from the "cur_device" extra) on the current gateway. Remotes and rooms come from
 * DataCache and are shown in a radio-style list and a room drop-down. Selecting a remote copies
 * its name, brand and room into the form, and confirm sends either an add or a modify request to
 * ProfilePresenter, depending on whether a remote is selected. Brand, code and device id for a new
 * remote come back from BrandListActivity. Every successful request and every data event for
 * remotes (9) or rooms (6) reloads the lists from the cache.
 */
package com.elvadex.lifecube.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.mydatabaseutil.table.RemoteTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.view.SpinerPopWindow;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.SingleRbVerticalAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 遥控列表
 */
public class RemoteListActivity extends BaseActivity implements View.OnClickListener, IDataEvent, ProfileView.IProfileBaseView {


    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.btn_middle)
    private Button btnMiddle;

    @ViewInject(R.id.btn_right)
    private Button btnRight;

    @ViewInject(R.id.btn_add)
    private ImageButton btnAdd;

    @ViewInject(R.id.tv_brand)
    private TextView tvBrand;

    @ViewInject(R.id.tv_area)
    private TextView tvRoom;

    @ViewInject(R.id.et_device_name)
    private EditText etName;

    @ViewInject(R.id.tv_type)
    private TextView tvType;

    @ViewInject(R.id.title_bar)
    private NavigationBar navigationBar;

    private SpinerPopWindow<RoomTable> roomPopWindow;
    private SingleRbVerticalAdapter remoteAdapter;

    private ProfilePresenter profilePresenter;

    private int type;

    private String[] brands;
    private DataCache dataCache;

    /**
     * Room that confirm will save; it must be non-null before add or modify is sent.
     */
    private RoomTable curRoom;

    /**
     * The selected remote; when it is null, confirm creates a new remote instead of modifying one,
     * and delete does nothing.
     */
    private RemoteTable curRemote;

    private List<RemoteTable> datas = new ArrayList<>();

    /**
     * Position of the last selected remote, kept so initRemote can reselect it after a reload.
     */
    private int curRemoteIndex = 0;

    /**
     * Brand index from BrandListActivity; -1 means a custom brand, otherwise it indexes brands.
     */
    private int brandIndex;

    /**
     * Code and device id are likewise only set from BrandListActivity's result and are copied into
     * a new remote on confirm.
     */
    private int code = 0;

    private int deviceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_list);
        injectViews(this);
        // Registers for data events so cache changes refresh the screen; onDestroy removes the
        // registration so the activity is not called after it is destroyed.
        DataEvent.getInstance().addInterceptor(this);
        // init must run first because initRoom and initRemote use dataCache, roomPopWindow and
        // remoteAdapter, which it creates.
        init();
        initRoom();
        initRemote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataEvent.getInstance().removeInterceptor(this);
    }

    public void addRemote(View view) {
        Intent intent = new Intent(this, BrandListActivity.class);
        intent.putExtra("cur_device", type);
        startActivityForResult(intent, BrandListActivity.ADD_REMOTE);
        // Clears the selection so the next confirm adds a new remote, and resets the form to a
        // blank name and brand with the first room, if there is one.
        curRemote = null;
        etName.setText("");
        tvBrand.setText("");
        if (rooms != null && rooms.size() > 0) {
            curRoom = rooms.get(0);
            tvRoom.setText(curRoom.toString());
        }
    }

    private void init() {
        // Defaults to type 6 when the extra is missing; only types 6 and 3 set a type label and
        // brand array.
        type = getIntent().getIntExtra("cur_device", 6);
        profilePresenter = new ProfilePresenter(this);
        btnMiddle.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnMiddle.setText(R.string.confirm);
        dataCache = DataCache.getInstance(this);
        if (type == 6) {
            tvType.setText(R.string.arc);
            brands = getResources().getStringArray(R.array.arc_brand);
        } else if (type == 3) {
            tvType.setText(R.string.tv);
            brands = getResources().getStringArray(R.array.tv_brand);
        }
        // The title uses the type 6 label only for type 6 and the type 3 label for every other
        // value.
        navigationBar.setTitle(getString(R.string.remote_control_type, type == 6 ? getString(R.string.arc) : getString(R.string.tv)));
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

        // The pop-up is built on the same rooms list that initRoom refills later, so it shows
        // whatever that list holds.
        roomPopWindow = new SpinerPopWindow<>(this, rooms,
                roomItemClick);
        remoteAdapter = new SingleRbVerticalAdapter(this, datas);
        remoteAdapter.setOnItemClickListener(remoteItemClick);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(remoteAdapter);
    }

    private void initRemote() {
        datas.clear();
        List<RemoteTable> remotes = dataCache.getRemoteTablesByGwidAndType(appCache.getGwid(), type);
        if (remotes != null && remotes.size() > 0) {
            datas.addAll(remotes);
        }

        remoteAdapter.setDatas(datas);
        remoteAdapter.notifyDataSetChanged();

        // Reselects the previously chosen index after a reload. If the list shrank below it, the
        // last item is selected. An empty list selects nothing, so confirm then adds a new remote.
        if (curRemoteIndex < datas.size() && curRemoteIndex >= 0) {
            remoteItemClick.onClick(curRemoteIndex);
        } else if (datas != null && datas.size() > 0 && curRemoteIndex >= datas.size()) {
            remoteItemClick.onClick(datas.size() - 1);
        } else {
            curRemote = null;
        }
    }

    private OnItemClickListener remoteItemClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            // Selecting a remote makes the following confirm a modify, and the name field now
            // holds the remote's name.
            curRemoteIndex = position;
            curRemote = datas.get(position);
            etName.setText(curRemote.getName());
            // A brand id of -1 marks a custom remote; any other id is used as an index into the
            // brand array for this type.
            if (curRemote.getBrandId() == -1){
                tvBrand.setText(R.string.custom);
            }else {
                tvBrand.setText(brands[curRemote.getBrandId()]);
            }
            // If the remote's room key is not found, curRoom and the room label keep their
            // previous values.
            curRoom = dataCache.getRoomByKey(curRemote.getRoom());
            if (curRoom != null) {
                tvRoom.setText(curRoom.toString());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing; an OK result stores brand, code and device id
        // for the next add.
        if (resultCode == RESULT_OK && data != null) {
            brandIndex = data.getIntExtra("id", 0);
            code = data.getIntExtra("actionCode", 0);
            deviceId = data.getIntExtra("device_id", 0);
            String brand;
            if (brandIndex == -1) {
                brand = getString(R.string.custom);
            } else {
                brand = brands[brandIndex];
            }
            tvBrand.setText(brand);
            // The name is filled in as brand plus type label only when the user has not typed one,
            // e.g. a brand followed by the type 6 label for type 6.
            if (TextUtils.isEmpty(etName.getText().toString())) {
                if (type == 6) {
                    etName.setText(brand + getString(R.string.arc));
                } else if (type == 3) {
                    etName.setText(brand + getString(R.string.tv));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void selectRoom(View view) {
        roomPopWindow.setWidth(tvRoom.getWidth());
        roomPopWindow.showAsDropDown(tvRoom);
    }


    /**
     * Field initializers run before onCreate, so this list already exists when init passes it to
     * the pop-up.
     */
    private List<RoomTable> rooms = new ArrayList<RoomTable>();

    private AdapterView.OnItemClickListener roomItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            curRoom = rooms.get(position);
            roomPopWindow.dismiss();
            tvRoom.setText(curRoom.toString());
        }
    };

    private void initRoom() {
        List<RoomTable> tempRooms = dataCache.getRoomsByGwid(AppCache.getInstance().getGwid());
        rooms.clear();
        if (tempRooms != null && tempRooms.size() > 0) {
            rooms.addAll(tempRooms);
        }

        roomPopWindow.setList(rooms);
        roomPopWindow.notifyData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_middle:
                // A room is required for both adding and modifying, so nothing is sent without
                // one.
                if (curRoom == null) {
                    ToastUtil.makeTextShow(this, R.string.room_id_not_empty);
                    return;
                }
                // With no remote selected, a new remote is built from the last BrandListActivity
                // result, the typed name and the chosen room.
                if (curRemote == null) {
                    RemoteTable remoteTable = new RemoteTable();
                    remoteTable.setBrandId(brandIndex);
                    remoteTable.setCode(code);
                    remoteTable.setDeviceId(deviceId);
                    remoteTable.setGwid(AppCache.getInstance().getGwid());
                    remoteTable.setName(etName.getText().toString());
                    remoteTable.setRemoteType(type);
                    remoteTable.setRoom(curRoom.getKey());

                    loadingOneStyle();
                    profilePresenter.profileAddRemote(remoteTable, this);

                } else {
                    // Modify changes only the name and room of the selected remote and sends the
                    // same object to the presenter.
                    curRemote.setName(etName.getText().toString());
                    curRemote.setRoom(curRoom.getKey());
                    loadingOneStyle();
                    profilePresenter.profileModifyRemote(curRemote, this);
                }

                break;
            case R.id.btn_right:
                // Delete needs a selected remote; otherwise the button does nothing.
                if (curRemote == null) {
                    break;
                }
                // The listener captures the remote selected at this moment, so a later change of
                // selection does not change which remote is deleted.
                showDoubleBtnDialog(getString(R.string.delete_scene_message, curRemote.toString()),
                        R.string.delete, R.color.white, R.drawable.button_red_rounded,
                        new DelDeviceListener(curRemote));
                break;
        }
    }

    @Override
    public void OnDataEvent(int eventCode) {
        // 9: remote data changed, 6: room data changed
        if (eventCode == 9) {
            // The reload runs on the UI thread because it updates the adapter and views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initRemote();
                }
            });
        } else if (eventCode == 6) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initRoom();
                }
            });
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        // After add, modify or delete, the remote list is reloaded from the cache, and initRemote
        // keeps or clamps the selection.
        dismissOneStyleLoading();
        initRemote();
    }

    @Override
    public void onFail(String des) {
        dismissOneStyleLoading();
        ToastUtil.makeTextShow(this, R.string.operation_fail);
    }

    class DelDeviceListener implements DialogInterface.OnClickListener {

        RemoteTable remoteTable;

        public DelDeviceListener(RemoteTable remoteTable) {
            this.remoteTable = remoteTable;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                loadingOneStyle();
                // Deletion uses only the gateway id and profile id of the captured remote, and
                // only after the positive button is pressed.
                profilePresenter.profileDeleteRemote(remoteTable.getGwid(),
                        remoteTable.getProfileId(), RemoteListActivity.this);
            }
        }
    }
}
