/*
 * Shows the current gateway's rooms as a three-column grid and lets the user add, rename or delete
 * them through dialogs. initRooms rebuilds the grid list from the data cache and appends one
 * nameless entry that acts as a trailing add tile. Tapping that tile opens the add dialog, and any
 * other tile opens an edit dialog. A change loads the gateway's room list from the cache, edits it
 * in memory, serializes it with Gson and sends it through the presenter. On a success code the
 * gateway list is requested again, and that request's callbacks, like data event 6, rebuild the
 * grid.
 */
package com.elvadex.lifecube.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.mydatabaseutil.table.RoomTable;
import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.Utils;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.CameraGridAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.entity.RoomInfo;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brivonix.monitor.db.RoomControl;
import org.tzl.draglistview.MyItemTouchHelperCallback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditRoomFragment extends BaseFragment implements IGatewayView.IGatewayBaseView, IDataEvent {

    @ViewInject(R.id.btn_add)
    private Button btnAdd;
    @ViewInject(R.id.rv_rooms)
    private RecyclerView rvRoom;

    private GatewayPresenter gatewayPresenter;
    private DataCache dataCache;
    /**
     * Same list instance the adapter displays; after initRooms its last element is always the
     * placeholder add tile.
     */
    private List<RoomTable> rooms= new ArrayList<>();
    private RoomControl roomControl;
    private MyItemTouchHelperCallback roomITHCallback;
    private CameraGridAdapter roomAdapter;

    private View mBaseView;


    public EditRoomFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView because initData and the dialog listeners call
        // it; it receives the application context, not the activity.
        gatewayPresenter = new GatewayPresenter(getActivity().getApplicationContext());
        dataCache = DataCache.getInstance(getActivity());
        // Registers this fragment for data events; the matching removal is in onDestroy, so events
        // stop once the fragment is destroyed.
        DataEvent.getInstance().addInterceptor(this);
        // The host activity must be a BaseActivity or this cast throws; its loading and dialog
        // helpers are used by the listeners below.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mBaseView = inflater.inflate(R.layout.fragment_edit_room, container, false);
            // Injection binds rvRoom and the @Event handler, so it must come before initView,
            // which dereferences rvRoom.
            x.view().inject(this, mBaseView);
            initView();
            // Needs roomAdapter, so it has to follow initView.
            initRooms();
        return mBaseView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataEvent.getInstance().removeInterceptor(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    //初始化view
    private void initView() {
        roomControl = RoomControl.getInstance(getActivity());
        // Three columns per row; the add tile takes the next free cell after the rooms.
        rvRoom.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        roomAdapter = new CameraGridAdapter(getActivity(), rooms);
        rvRoom.setAdapter(roomAdapter);
        roomAdapter.setOnItemClickListener(new EditRoomListener());
    }

    //初始化数据
    public void initData() {
        // The uid is turned into a string by concatenation; whether this call succeeds or fails,
        // the callbacks below rebuild the grid from the cache.
        gatewayPresenter.listThisGateways(AppCache.getInstance().getUid() + "", this);
    }

    private void initRooms() {
        // Cleared and refilled in place because the adapter keeps a reference to this list rather
        // than a copy.
        rooms.clear();
        List<RoomTable> roomConfs = dataCache.getRoomsByGwid(AppCache.getInstance().getGwid());
        if (roomConfs != null && roomConfs.size() > 0) {
            rooms.addAll(roomConfs);
        }
        // Placeholder add tile: with two cached rooms the list has size 3, positions 0 and 1 are
        // rooms and position 2 is this entry.
        RoomTable room = new RoomTable();
        room.setName("");
        rooms.add(room);
        roomAdapter.setDatas(rooms);
        // The drag callback gets the list only when it exists; otherwise only the adapter is
        // updated.
        if (roomITHCallback != null) {
            roomITHCallback.setDatas(rooms);
        }
        roomAdapter.notifyDataSetChanged();
    }

    @Event(R.id.btn_add)
    private void addRoom(View view) {
        // Add mode: the listener gets a null RoomTable, the positive button adds and the neutral
        // button cancels.
        ibuilder = new CustomDialog.Builder(getActivity(), getString(R.string.add_room), null, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog, R.layout.dialog_add_room);
        EditText etInput = (EditText) ibuilder.getBaseView().findViewById(R.id.et_input1);
        ibuilder.setPositive_btnText(getString(R.string.add))
                .setNeutral_btnText(getString(R.string.cancel))
                .setBtnClickListener(new AddRoomListener(etInput, null))
                .setPositiveBtnColor(R.drawable.button_dialog_blue_rounded)
                .setCanceledOnTouchOutside(true);
        customDialog = ibuilder.create();
        customDialog.show();
    }

    @Override
    public void onFail(String failStr) {
        // A failed gateway refresh still rebuilds the grid from whatever the cache holds.
        initRooms();
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        initRooms();
    }

    @Override
    public void OnDataEvent(int event) {
        // Only event 6 triggers a rebuild, and it is posted to the UI thread because the adapter
        // is updated there.
        if (event == 6) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initRooms();
                }
            });
        }
    }


    /**
     * Serves both dialogs: a null roomTable means add mode, a non-null one means edit mode for
     * that room.
     */
    class AddRoomListener implements DialogInterface.OnClickListener {
        EditText etName;
        RoomTable roomTable;

        public AddRoomListener(EditText etName,RoomTable roomTable) {
            this.etName = etName;
            this.roomTable = roomTable;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A fresh copy of the room list is read on every click and edited in place before it
            // is serialized.
            List<RoomInfo> roomInfos = dataCache.getRoomInfo(AppCache.getInstance().getGwid());
            // The negative button is labelled edit in the edit dialog; in add mode it does
            // nothing.
            if (which == DialogInterface.BUTTON_NEGATIVE){
                if (roomTable == null){
                    return;
                }else {
                    boolean isFind = false;
                    for (RoomInfo roomInfo : roomInfos) {
                        // Keys match case-insensitively and only the first match is renamed; if
                        // none matches, the name is added as a new room instead.
                        if (roomInfo.getRoomKey().equalsIgnoreCase(roomTable.getKey())) {
                            roomInfo.setRoomName(etName.getText().toString());
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        addRoom(roomInfos);
                    }
                    baseActivity.loadingOneStyle();
                    gatewayPresenter.gatewayModifyRoom(AppCache.getInstance().getGwid(), new Gson().toJson(roomInfos), editRoomView);
                }
            }else {
                // Any button other than positive, such as the neutral cancel, does nothing.
                if (which != DialogInterface.BUTTON_POSITIVE){
                    return;
                }
                if (roomTable == null){
                    addRoom(roomInfos);
                    baseActivity.loadingOneStyle();
                    gatewayPresenter.gatewayModifyRoom(AppCache.getInstance().getGwid(), new Gson().toJson(roomInfos), editRoomView);
                }else {
                    // In edit mode the positive button means delete, which first asks for
                    // confirmation.
                    baseActivity.showDoubleBtnDialog(getString(R.string.delete_scene_message,roomTable.getName()), R.string.delete, R.color.white, R.drawable.button_red_rounded, new DelRoomListener(roomInfos,roomTable));
                }
            }
        }

        private void addRoom(List<RoomInfo> roomInfos){
            // Each new room gets a freshly generated GUID as its key, so adding the same name
            // twice creates two rooms.
            RoomInfo roomInfo = new RoomInfo(etName.getText().toString(), Utils.getGUID());
            roomInfos.add(roomInfo);
        }
    }


    class DelRoomListener implements DialogInterface.OnClickListener{
        List<RoomInfo> roomInfos;
        RoomTable roomTable;
        public DelRoomListener(List<RoomInfo> roomInfos, RoomTable roomTable) {
            this.roomInfos = roomInfos;
            this.roomTable = roomTable;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE){
                for (RoomInfo roomInfo : roomInfos) {
                    if (roomInfo.getRoomKey().equalsIgnoreCase(roomTable.getKey())) {
                        // Deletion is allowed only when the cache reports the room empty;
                        // otherwise a toast is shown and the list is left unchanged.
                        if (dataCache.roomIsEmpty(AppCache.getInstance().getGwid(),roomInfo.getRoomKey())) {
                            // The loop breaks right after this removal, so the iterator never
                            // advances over the modified list.
                            roomInfos.remove(roomInfo);
                            // The request is sent only if the cache has gateway info for the
                            // room's gwid; otherwise the removal stays local and no loading
                            // indicator is shown.
                            if (dataCache.getGatewayInfo(roomTable.getGwid()) != null) {
                                baseActivity.loadingOneStyle();
                                gatewayPresenter.gatewayModifyRoom(roomTable.getGwid(), new Gson().toJson(roomInfos), editRoomView);
                            }
                        }else {
                            ToastUtil.makeTextShow(getActivity(),R.string.room_not_empty);// 房间删除失败，房间不为空
                        }
                        break;
                    }
                }
            }
        }
    }

    //修改房间信息的回调
    IGatewayView.IGatewayBaseView editRoomView = new IGatewayView.IGatewayBaseView() {
        @Override
        public void onFail(String failStr) {
            baseActivity.dismissOneStyleLoading();
            ToastUtil.makeTextShow(getActivity(), R.string.operation_fail);// 网关操作失败
        }

        @Override
        public void onSuccess(BaseEntity baseEntity) {
            baseActivity.dismissOneStyleLoading();
            // Only result code 20000 counts as success; any other code shows the failure toast.
            if (baseEntity.getResultCode() == 20000) {
                ToastUtil.makeTextShow(getActivity(), R.string.operation_success);// 网关操作成功
                // Requests the gateway list again, and its callback rebuilds the grid from the
                // updated cache.
                initData();
            }else {
                ToastUtil.makeTextShow(getActivity(), R.string.operation_fail);// 网关操作失败
            }
        }
    };


    class EditRoomListener implements OnItemClickListener {

        @Override
        public void onClick(int position) {
            // The last position is always the placeholder, so with a list of size 3, position 2
            // opens the add dialog.
            if (position == rooms.size()-1){
                addRoom(null);
            }else {
                RoomTable roomTable = rooms.get(position);
                ibuilder = new CustomDialog.Builder(getActivity(), getString(R.string.edit_room), null, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog, R.layout.dialog_add_room);
                EditText etInput = (EditText) ibuilder.getBaseView().findViewById(R.id.et_input1);
                // The input is prefilled from the room's toString result.
                etInput.setText(roomTable.toString());
                ibuilder.setPositive_btnText(getString(R.string.delete))
                        .setNegative_btnText(getString(R.string.edit))
                        .setBtnClickListener(new AddRoomListener(etInput,roomTable))
                        .setCanceledOnTouchOutside(true)
                        .setPositiveBtnColor(R.drawable.button_dialog_red_rounded)
                        .setNegativeBtnColor(R.drawable.button_dialog_gray_rounded);
                customDialog = ibuilder.create();
                customDialog.show();
            }
        }

    }

    /**
     * Replaced each time a dialog is opened; only the latest add or edit dialog is kept here.
     */
    public CustomDialog customDialog = null;
    private CustomDialog.Builder ibuilder;
    private BaseActivity baseActivity;
}
