/*
 * Lists the current gateway's devices grouped by a selectable device type, and lets the user
 * switch, rename, move, retype or delete each one through a dialog. onCreateView wires the views
 * and builds the type list, then fills the device grid from DataCache, filtered by the gateway id
 * in AppCache and the selected type code. Tapping a device opens an edit dialog whose room and
 * type drop-downs write into fragment fields that the dialog's buttons read later. Edits and
 * deletions go through GatewayPresenter, and each reply, like data event 7, rebuilds the grid.
 */
package com.elvadex.lifecube.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.DeviceTypeTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.view.SpinerPopWindow;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.Cmd;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.GridAdapter;
import com.elvadex.lifecube.adapter.SingleRbVerticalAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.AddDeviceActivity;
import com.elvadex.lifecube.view.FingerprintLinkageActivity;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.monitor.db.RoomControl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as a DataEvent interceptor from onCreate to onDestroy, and is also the click listener for
 * the room and type fields inside the edit dialog.
 */
public class DeviceFragment extends BaseFragment implements IDataEvent, View.OnClickListener {
    @ViewInject(R.id.rv_device_type)
    private RecyclerView rvDeviceType;
    @ViewInject(R.id.rv_devices)
    private RecyclerView rvDevices;

    private View mBaseView;

    private DataCache dataCache;


    private DeviceControl deviceControl;

    private AppCache appCache;

    private BaseActivity baseActivity;

    private GatewayPresenter gatewayPresenter;

    private SingleRbVerticalAdapter deviceTypeAdapter;
    /**
     * Holds one entry per code in Cmd.deviceTypes, in the same order; index 0 becomes the initial
     * selection.
     */
    List<DeviceTypeTable> deviceTypes = new ArrayList<>();
    private GridAdapter devicesAdapter;
    /**
     * Backs the device grid. The same instance is handed to GridAdapter and refilled in place, so
     * positions passed to deviceClick index into it directly.
     */
    private List<DeviceTable> deviceTables = new ArrayList<>();


    public CustomDialog customDialog = null;
    private CustomDialog.Builder ibuilder;
    /**
     * Device behind the open edit dialog; initSelectDeviceType reads its type to build the type
     * choices.
     */
    private DeviceTable info;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gatewayPresenter = new GatewayPresenter(getActivity().getApplicationContext());
        baseActivity = (BaseActivity) getActivity();
        dataCache = DataCache.getInstance(getActivity());
        appCache = AppCache.getInstance();
        //注册数据变化的监听
        DataEvent.getInstance().addInterceptor(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_edit_device, container, false);
        // Injection must come before initView, which dereferences the injected RecyclerViews.
        x.view().inject(this, mBaseView);
        // Order matters: initView creates devicesAdapter, initPop creates the popups, and
        // initDeviceType sets curByte before initDevice queries with it.
        initView();
        initPop();
        initData();
        initDeviceType();
        initDevice();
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

    /**
     * 初始化所有控件
     */
    private void initView() {
        roomControl = RoomControl.getInstance(getActivity());
        deviceControl = DeviceControl.getInstance(getActivity());
        rvDevices.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        devicesAdapter = new GridAdapter(getActivity(), deviceTables);
        rvDevices.setAdapter(devicesAdapter);
        devicesAdapter.setOnItemClickListener(deviceClick);
    }

    /**
     * Rebuilds the type list from Cmd.deviceTypes and selects the first entry; it needs at least
     * one entry, since get(0) is taken unconditionally.
     */
    private void initDeviceType() {
        deviceTypes.clear();
        rvDeviceType.setLayoutManager(new LinearLayoutManager(getActivity()));
        for (int i = 0; i < Cmd.deviceTypes.length; i++) {
            DeviceTypeTable deviceTypeTable = new DeviceTypeTable();
            deviceTypeTable.setDeviceType(Cmd.deviceTypes[i]);
            deviceTypes.add(deviceTypeTable);
        }
        curByte = deviceTypes.get(0).getDeviceType();
        deviceTypeAdapter = new SingleRbVerticalAdapter(getActivity(), deviceTypes);
        rvDeviceType.setAdapter(deviceTypeAdapter);
        deviceTypeAdapter.setOnItemClickListener(deviceTypeClick);
    }

    /**
     * Selecting a type row stores its code and reloads the grid for it.
     */
    OnItemClickListener deviceTypeClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            curByte = deviceTypes.get(position).getDeviceType();
            initDevice();
        }
    };

    /**
     * Type code currently selected in the left list; initDevice maps it to the stored device types
     * to query.
     */
    private int curByte;

    /**
     * Two group codes expand to several stored types, and any other code is queried as itself. For
     * example, curByte 0x31 loads the gateway's devices of types 0x81, 0x7B and 0x7C, appended in
     * that order.
     */
    private void initDevice() {
        deviceTables.clear();
        switch (curByte) {
            case 0x30:
                initDeviceData(0x83, 0x90, 0x91);
                break;
            case 0x31:
                initDeviceData(0x81, 0x7B, 0x7C);
                break;
            default:
                initDeviceData(curByte);
                break;
        }
    }

    private void initDeviceData(int... type) {
        for (int i : type) {
            // Null or empty query results are skipped, so a type with no devices adds nothing.
            List<DeviceTable> devices = dataCache.getDevicesByGwidAndType(appCache.getGwid(), i);
            if (devices != null && devices.size() > 0) deviceTables.addAll(devices);
        }
        // Runs even when nothing was added, so the grid shows empty when the selection has no
        // devices.
        devicesAdapter.setDatas(deviceTables);
        devicesAdapter.notifyDataSetChanged();
    }

    /**
     * Only event 7 is handled. The reload is posted to the UI thread because it clears the list
     * and notifies the adapter.
     */
    @Override
    public void OnDataEvent(int eventType) {
        switch (eventType) {
            case 7:
                //改变设备
            {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDevice();

                    }
                });
            }
            break;

        }
    }

    /**
     * Sends a control message for the bound device when the dialog's switch is toggled, with value
     * 101 for on and 0 for off. It sets the switch state at once, without waiting for any reply.
     */
    class MyStateChanged implements SwitchView.OnStateChangedListener {
        DeviceTable info;

        public MyStateChanged(DeviceTable info) {
            this.info = info;
        }

        @Override
        public void toggleToOn(SwitchView view) {
            MqUtil.sendControlMessage(info.getdType(), 101, info.getCode(), info.getGwid());
            view.setOpened(true);
        }

        @Override
        public void toggleToOff(SwitchView view) {
            MqUtil.sendControlMessage(info.getdType(), 0, info.getCode(), info.getGwid());
            view.setOpened(false);
        }
    }


    @Override
    public void onClick(View view) {
        // Both ids belong to views inside the edit dialog, whose click listener deviceClick sets
        // to this fragment.
        if (view.getId() == R.id.tv_room) {
            selectRoom(view);
        } else if (view.getId() == R.id.tv_device_type) {
            selectDeviceType(view);
        }
    }

    @Event(R.id.ibtn_add)
    private void add(View view) {
        Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
        intent.putExtra("action", 2);
        // Started from the activity, so the result for request code 8689 goes to the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 8689);
    }

    OnItemClickListener deviceClick = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            // Builds a fresh dialog on each tap. info, curRoom, curDeviceType and the two TextView
            // fields are overwritten, so they refer to the latest dialog.
            info = deviceTables.get(position);
            ibuilder = new CustomDialog.Builder(getActivity(), getString(R.string.edit_device), null, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog, R.layout.dialog_edit_device);
            ibuilder.setCanceledOnTouchOutside(true);
            //获取dialog的布局
            final EditText etName = (EditText) ibuilder.getBaseView().findViewById(R.id.et_input1);
            etName.setText(info.toString());
            tvRoom = (TextView) ibuilder.getBaseView().findViewById(R.id.tv_room);
            tvRoom.setOnClickListener(DeviceFragment.this);
            // Looks up the room by the device's stored room key, so the room field starts with the
            // current room.
            curRoom = dataCache.getRoomTable(info.getRoom());
            tvRoom.setText(curRoom.getName());
            // Only type 0x87 shows the linkage row, which opens FingerprintLinkageActivity with
            // this device as the "info" extra.
            if (info.getdType() == 0x87) {
                ibuilder.getBaseView().findViewById(R.id.layout_linkage).setVisibility(View.VISIBLE);
                ibuilder.getBaseView().findViewById(R.id.tv_fingerprint_linkage).setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), FingerprintLinkageActivity.class);
                        intent.putExtra("info", info);
                        getActivity().startActivity(intent);
                    }
                });
            }
            tvDeviceType = (TextView) ibuilder.getBaseView().findViewById(R.id.tv_device_type);
            tvDeviceType.setOnClickListener(DeviceFragment.this);
            tvDeviceType.setText(DeviceUtils.getDeviceType(info.getdType(), getActivity()));
            // Starts equal to the stored type, so saving without touching the type drop-down keeps
            // it.
            curDeviceType = info.getdType();

            SwitchView sw = (SwitchView) ibuilder.getBaseView().findViewById(R.id.sw);
            // The switch shows on for any nonzero status value for this device code and off for
            // zero.
            sw.setOpened(DeviceStatus.getStatus(info.getCode(), 0) == 0 ? false : true);
            sw.setOnStateChangedListener(new MyStateChanged(info));

            // The positive button deletes and the negative button edits; EditDeviceListener tells
            // them apart by the which argument.
            ibuilder.setPositive_btnText(getString(R.string.delete)).setNegative_btnText(getString(R.string.edit)).setBtnClickListener(new EditDeviceListener(etName, info)).setNegativeBtnColor(R.drawable.button_dialog_blue_rounded).setPositiveBtnColor(R.drawable.button_dialog_red_rounded);
            customDialog = ibuilder.create();
            customDialog.show();


        }
    };

    private TextView tvRoom;//房间
    private List<RoomTable> rooms = new ArrayList<>();//房间信息
    private RoomControl roomControl;// 房间数据库操作
    private SpinerPopWindow<RoomTable> roomPopWindow;
    private RoomTable curRoom;//当前房间


    private SpinerPopWindow<String> deviceTypePopWindow;
    private TextView tvDeviceType;
    private List<String> lampTypes = new ArrayList<>();
    private int curDeviceType;//当前类型


    /**
     * Each popup is bound to a list that is later refilled in place, so both must exist before
     * selectRoom or selectDeviceType runs.
     */
    private void initPop() {
        roomPopWindow = new SpinerPopWindow<>(getActivity(), rooms, roomItemClick);
        deviceTypePopWindow = new SpinerPopWindow<>(getActivity(), lampTypes, typeItemClick);
    }


    /**
     * Reloads the gateway's rooms on each tap and sizes the drop-down to the tapped view's width.
     */
    private void selectRoom(View view) {
        initRoom();
        roomPopWindow.setWidth(view.getWidth());
        roomPopWindow.showAsDropDown(view);
    }


    /**
     * The picked room becomes curRoom, which the edit button later saves as the device's room key.
     */
    private AdapterView.OnItemClickListener roomItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            curRoom = rooms.get(i);
            roomPopWindow.dismiss();
            tvRoom.setText(curRoom.toString());
        }
    };

    /**
     * Rebuilds the type choices from the open dialog's device before showing them under the tapped
     * view.
     */
    private void selectDeviceType(View view) {
        initSelectDeviceType();
        deviceTypePopWindow.setWidth(view.getWidth());
        deviceTypePopWindow.showAsDropDown(view);
    }

    private void initRoom() {
        List<RoomTable> rts = dataCache.getRoomsByGwid(AppCache.getInstance().getGwid());
        rooms.clear();
        if (rts != null && rts.size() > 0) rooms.addAll(rts);
        roomPopWindow.setList(rooms);
        roomPopWindow.notifyData();
    }

    List<Integer> types = new ArrayList<>();

    /**
     * Fills types and lampTypes in step, so drop-down index i maps to type code types.get(i). A
     * device of type 0x81, 0x7B or 0x7C may be switched among those three; any other type offers
     * only itself. For example, a 0x7B device shows three labels, and picking the third sets
     * curDeviceType to 0x7C.
     */
    private void initSelectDeviceType() {
        lampTypes.clear();
        types.clear();
        if (info.getdType() == 0x81 || info.getdType() == 0x7B || info.getdType() == 0x7C) {
            types.add(0x81);
            types.add(0x7B);
            types.add(0x7C);
        } else {
            types.add(info.getdType());
        }
        for (int i : types) {
            lampTypes.add(DeviceUtils.getDeviceType(i, getActivity()));
        }
        deviceTypePopWindow.setList(lampTypes);
        deviceTypePopWindow.notifyData();
    }


    /**
     * Uses the same index for both lists, which relies on initSelectDeviceType having filled them
     * together.
     */
    private AdapterView.OnItemClickListener typeItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            curDeviceType = types.get(i);
            deviceTypePopWindow.dismiss();
            tvDeviceType.setText(lampTypes.get(i));
        }
    };


    private void initData() {

    }

    /**
     * Handles the edit dialog's two buttons for the device the dialog was built with.
     */
    class EditDeviceListener implements DialogInterface.OnClickListener {
        EditText etName;
        DeviceTable deviceTable;

        public EditDeviceListener(EditText etName, DeviceTable deviceTable) {
            this.etName = etName;
            this.deviceTable = deviceTable;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Delete asks for confirmation in a second dialog; only DelDeviceListener sends the
            // request.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                DeviceFragment.this.baseActivity.showDoubleBtnDialog(
                        getString(R.string.delete_scene_message, deviceTable.toString()), R.string.delete, R.color.white, R.drawable.button_red_rounded, new DelDeviceListener(deviceTable));
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Drops the edit when no room is set.
                if (curRoom == null) return;
                // The fields are written onto the listed DeviceTable before the request is sent;
                // a failed request reloads the list, so the stored values show again.
                deviceTable.setdType(curDeviceType);
                deviceTable.setName(etName.getText().toString());
                deviceTable.setRoom(curRoom.getKey());
                // Shows the loading indicator, which both callbacks below dismiss.
                DeviceFragment.this.baseActivity.loadingOneStyle();
                // Sends the edited device to the gateway. The loading indicator is dismissed and
                // the list is rebuilt on both success and failure.
                gatewayPresenter.gatewayDeviceLogin(deviceTable, new IGatewayView.IGatewayBaseView() {


                    @Override
                    public void onFail(String msg) {
                        DeviceFragment.this.baseActivity.dismissOneStyleLoading();
                        ToastUtil.makeTextShow(getActivity(), R.string.operation_fail);
                        initDevice();
                    }


                    @Override
                    public void onSuccess(BaseEntity result) {
                        DeviceFragment.this.baseActivity.dismissOneStyleLoading();
                        initDevice();
                    }
                });

            }
        }
    }

    /**
     * Confirms deletion of one device and sends it to the gateway through the presenter.
     */
    class DelDeviceListener implements DialogInterface.OnClickListener {
        DeviceTable deviceTable;

        public DelDeviceListener(DeviceTable deviceTable) {
            this.deviceTable = deviceTable;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                DeviceFragment.this.baseActivity.loadingOneStyle();
                gatewayPresenter.gatewayDeviceDel(deviceTable, new IGatewayView.IGatewayBaseView() {

                    @Override
                    public void onFail(String msg) {
                        // On failure only the loading indicator is dismissed, and the grid is not
                        // reloaded.
                        DeviceFragment.this.baseActivity.dismissOneStyleLoading();
                    }


                    @Override
                    public void onSuccess(BaseEntity result) {
                        DeviceFragment.this.baseActivity.dismissOneStyleLoading();
                        // Only result code 20000 broadcasts update event 7 for the current
                        // gateway, the same event number OnDataEvent reloads on.
                        if (result.getResultCode() == 20000) {
                            MqUtil.sendUpdateMessage(7, "update", appCache.getGwid());
                        }
                        // The grid is reloaded after every successful reply, whatever its result
                        // code.
                        initDevice();

                    }
                });
            }


        }
    }

}
