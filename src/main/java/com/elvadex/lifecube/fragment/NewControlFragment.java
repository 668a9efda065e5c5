/*
 * Builds a grid with one tile per main device type for a room, showing whether each type has
 * devices and how many are on. For each type from Cmd.getMainDeviceType it gathers cameras, remote
 * tables or ordinary devices from DataCache and drops any whose code is a key in stateMap. It then
 * emits either a real device relabeled as the type's tile or a placeholder from createDeviceTable.
 * initPower fills stateMap from the account's power profile, so it must run before initData for
 * hiding to apply. Reloads happen on view creation, on becoming visible, on MQTT state messages
 * for control types, and on data events 7, 9 and 4.
 */
package com.elvadex.lifecube.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.PowerTable;
import com.example.mydatabaseutil.table.RemoteTable;
import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.Cmd;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.DeviceAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.RemoteControl;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.ui.SpaceItemDecoration;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewControlFragment extends BaseFragment implements IMessageEvent, IDataEvent {

    private static final String ARG_PARAM1 = "param1";

    private View mBaseView;
    private String mParam1;
    private List<DeviceTable> datas = new ArrayList<>();
    private RecyclerView recyclerView;

    private RemoteControl remoteControl;
    private DeviceAdapter deviceAdapter;
    private DeviceControl deviceControl;
    private DataCache dataCache;
    /**
     * Keys are device codes to hide from the tiles. Only containsKey is used, so the values are
     * never read.
     */
    public Map<String, Integer> stateMap = new HashMap<>();


    public static NewControlFragment newInstance(String param1) {
        NewControlFragment fragment = new NewControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataCache = DataCache.getInstance(getActivity());
        remoteControl = RemoteControl.getInstance(getActivity());
        deviceControl = DeviceControl.getInstance(getActivity());
        MessageEvent.getInstance().addInterceptor(this);
        DataEvent.getInstance().addInterceptor(this);
        if (getArguments()!=null){
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_new_control,container,false);
        initView();
        initPower();
        initData();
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
        MessageEvent.getInstance().removeInterceptor(this);
        DataEvent.getInstance().removeInterceptor(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // Refreshes each time the page becomes visible, so the tiles show changes made while
            // it was off screen.
            initData();
        }
    }

    private void initView()
    {
        // 7dp converted to pixels for the current screen density, used as the gap between grid
        // cells.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7, getResources().getDisplayMetrics());
        recyclerView = (RecyclerView) mBaseView.findViewById(R.id.rv_devices);
        // Four columns; the decoration gets the same span count so the spacing matches.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(4, space, false));
        // The cast requires the host activity to be a MainActivity.
        deviceAdapter = new DeviceAdapter((MainActivity)getActivity(),datas);
        recyclerView.setAdapter(deviceAdapter);
    }

    private void initData()
    {
        // setUserVisibleHint may call this before the view exists; without the guard the store or
        // adapter would be null.
        if (deviceControl == null || deviceAdapter == null){
            return;
        }

        List<DeviceTable> deviceList = new ArrayList<>();

        for (int type : Cmd.getMainDeviceType()) {
            // types 121 and 125 come from the remote tables
            if (type != 121 && type != 125){
                if (type == 127){
                    List<CameraDeviceTable> devices = dataCache.getCameraByRoomIdAndGwid(AppCache.getInstance().getGwid(), mParam1);
                    DeviceTable deviceTable = createDeviceTable(type);
                    if (devices != null && devices.size() > 0){
                        // Walks backwards so that removing index i does not shift entries still to
                        // be checked.
                        for (int i = devices.size() - 1; i >= 0; i--) {
                            CameraDeviceTable cameraDeviceTable = devices.get(i);
                            if (stateMap.containsKey(cameraDeviceTable.getCode())){
                                devices.remove(i);
                            }
                        }
                    }
                    if (devices != null && devices.size() > 0){
                        // At least one visible camera: the placeholder is marked with state 101
                        // and the room and put at the front; otherwise it is appended unmarked.
                        deviceTable.setState(101);
                        deviceTable.setRoom(mParam1);
                        deviceList.add(0,deviceTable);
                    }else {
                        deviceList.add(deviceTable);
                    }
                }else {
                    List<DeviceTable> devices = new ArrayList<>();
                    List<DeviceTable> allDevices = dataCache.getDevicesByRoomIdAndGwidAndType(AppCache.getInstance().getGwid(), mParam1, type);
                    if (allDevices != null && allDevices.size() > 0){
                        devices.addAll(allDevices);
                    }

                    // Type 131 also gathers types 144 and 145 into one tile, so all three count
                    // toward the same totals.
                    if (type == 131){
                        List<DeviceTable> devices2 = dataCache.getDevicesByRoomIdAndGwidAndType(AppCache.getInstance().getGwid(), mParam1,144);
                        if (devices2 != null && devices2.size() > 0){
                            devices.addAll(devices2);
                        }

                        List<DeviceTable> devices3 = dataCache.getDevicesByRoomIdAndGwidAndType(AppCache.getInstance().getGwid(), mParam1,145);
                        if (devices3 != null && devices3.size() > 0){
                            devices.addAll(devices3);
                        }
                    }
                    int open = 0;
                    if (devices.size() > 0){
                        for (int i = devices.size() - 1; i >= 0; i--) {
                            DeviceTable deviceTable = devices.get(i);
                            if (stateMap.containsKey(deviceTable.getCode())){
                                devices.remove(i);
                                continue;
                            }
                            // Counts devices whose DeviceStatus for the code, with default 0, is
                            // nonzero. Hidden devices were already removed above, so they are
                            // never counted.
                            if (DeviceStatus.getStatus(deviceTable.getCode(), 0) != 0){
                                open++;
                            }
                        }
                    }

                    if (devices.size() > 0){
                        // The first remaining device stands in as the tile and carries the on
                        // count in sync. Example: type 131 with two 144 devices and one 145
                        // device, none hidden and two with nonzero status, gives the first device
                        // renamed to electrical equipment, with dType 131, state 101 and sync 2.
                        DeviceTable deviceTable = devices.get(0);
                        if (type == 131 || type == 144 || type == 145){
                            deviceTable.setName(getString(R.string.electrical_equipment));
                            deviceTable.setdType(131);
                        }else {
                            deviceTable.setName(DeviceUtils.getDeviceType(type,getActivity()));
                        }
                        deviceTable.setState(101);
                        deviceTable.setSync(open);
                        // Inserting at index 0 puts populated types ahead of empty ones, in
                        // reverse of their Cmd order. Example: with types A, B, C where only A and
                        // B have devices, the grid reads B, A, C.
                        deviceList.add(0, deviceTable);
                    }else {
                        // No visible device: a placeholder without state or room is appended after
                        // the populated tiles.
                        DeviceTable deviceTable = createDeviceTable(type);
                        if (type == 131 || type == 144 || type == 145){
                            deviceTable.setName(getString(R.string.electrical_equipment));
                            deviceTable.setdType(131);
                        }else {
                            deviceTable.setName(DeviceUtils.getDeviceType(type,getActivity()));
                        }
                        deviceList.add(deviceTable);
                    }
                }
            }else {
                // Remote tables are queried with their own type number, 6 for 121 and 3 otherwise,
                // then filtered by stateMap in the same way as cameras.
                List<RemoteTable> remoteTables = dataCache.getRemoteTablesByGwidAndTypeAndRoom(AppCache.getInstance().getGwid(), type == 121 ? 6 : 3, mParam1);
                DeviceTable deviceTable = createDeviceTable(type);
                if (remoteTables != null && remoteTables.size() > 0){
                    for (int i = remoteTables.size() - 1; i >= 0; i--) {
                        RemoteTable remoteTable = remoteTables.get(i);
                        if (stateMap.containsKey(remoteTable.getCode())){
                            remoteTables.remove(i);
                        }
                    }
                }
                if (remoteTables != null && remoteTables.size() > 0){
                    deviceTable.setState(101);
                    deviceTable.setRoom(mParam1);
                    deviceList.add(0,deviceTable);
                }else {
                    deviceList.add(deviceTable);
                }
            }
        }

        // Cleared and refilled in place because the adapter keeps a reference to this list.
        datas.clear();
        if (deviceList.size() > 0){
            datas.addAll(deviceList);
        }
        deviceAdapter.setDatas(datas);
        deviceAdapter.notifyDataSetChanged();

    }

    /**
     * Placeholder tile for a type with nothing to show. Only the type, the current gateway id and
     * the type's display name are set.
     */
    private DeviceTable createDeviceTable(int type)
    {
        DeviceTable deviceTable = new DeviceTable();
        deviceTable.setdType(type);
        deviceTable.setGwid(AppCache.getInstance().getGwid());
        deviceTable.setName(DeviceUtils.getDeviceType(type,getActivity()));
        return deviceTable;
    }

    public void initData(String mParam1)
    {
        this.mParam1 = mParam1;
        initData();
    }


    @Override
    public void OnMessageEvent(MessageInfo messageInfo) {
        // Reacts only to 'state' commands for types in Cmd.getControlDeviceType. The rebuild is
        // posted to the UI thread because it updates the adapter.
        if ( messageInfo != null
                && Cmd.getControlDeviceType().contains(messageInfo.getType())
                && messageInfo.getCmd().equalsIgnoreCase("state")){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });

        }
    }

    @Override
    public void OnDataEvent(int event) {
        // The switch runs inside the posted Runnable, so every event is posted, even those it
        // ignores.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event){
                    case 7:
                    case 9:
                        initData();
                        break;
                    // Event 4 reloads the power profile first, so initData filters with the new
                    // stateMap.
                    case 4:
                        initPower();
                        initData();
                        break;
                }
            }
        });
    }



    /**
     * 权限相关
     */
    private void initPower()
    {
        // Looks up the power entry by gateway id and the getTelphone value from AppCache.
        PowerTable powerTable = dataCache.getPowerByAccountAndGwid(AppCache.getInstance().getGwid(), AppCache.getInstance().getTelphone());
        // Cleared first, so a missing or empty profile leaves no codes hidden.
        stateMap.clear();
        if (powerTable != null && !TextUtils.isEmpty(powerTable.getProfile())){
            // The profile is parsed as a JSON object, and its keys become the hidden codes.
            Map map = new Gson().fromJson(powerTable.getProfile(), Map.class);
            if (map != null){
                stateMap.putAll(map);
            }
        }
    }

}
