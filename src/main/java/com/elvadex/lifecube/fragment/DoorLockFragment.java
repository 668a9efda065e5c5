/*
 * Lists the devices of c_type 136 in one room of the current gateway and sends a control message
 * when a row is clicked. The filter is fixed in onCreate except for the room, which comes from
 * param1 or from initData(String). It registers no message or data listeners, so the list
 * refreshes only when the view is created or initData(String) is called.
 */
package com.elvadex.lifecube.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mydatabaseutil.table.DeviceTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.DoorLockAdapter;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.mqtt.MqUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tzl.draglistview.MyItemTouchHelperCallback;

public class DoorLockFragment extends BaseFragment implements OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";

    private View mBaseView;
    private String mParam1;
    private MyItemTouchHelperCallback dragListView;
    private DoorLockAdapter doorLockAdapter;
    private Map<String, Object> deviceProperties = new HashMap<>();
    private List<DeviceTable> datas = new ArrayList<>();
    private RecyclerView recyclerView;
    private DeviceControl deviceControl;


    public static DoorLockFragment newInstance(String param1) {
        DoorLockFragment fragment = new DoorLockFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceControl = DeviceControl.getInstance(getActivity());
        deviceProperties.put("c_gwid", AppCache.getInstance().getGwid());
        deviceProperties.put("c_type", 136);
        if (getArguments()!=null){
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_lights,container,false);
        initView();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView()
    {
        recyclerView = (RecyclerView) mBaseView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        doorLockAdapter = new DoorLockAdapter(getActivity(),datas);
        recyclerView.setAdapter(doorLockAdapter);
        // Clicks come back through onClick with the adapter position.
        doorLockAdapter.setOnItemClickListener(this);
    }

    private void initData()
    {
        // Overwrites only the room entry; gateway id and type 136 stay as set in onCreate.
        deviceProperties.put("c_room", mParam1);
        List<DeviceTable> newdatas = deviceControl.queryForFieldValues(deviceProperties);
        // Cleared in place because the adapter holds this same list.
        datas.clear();
        if (newdatas != null && newdatas.size() > 0){
            datas.addAll(newdatas);
        }
        doorLockAdapter.setDatas(datas);
        doorLockAdapter.notifyDataSetChanged();
    }

    /**
     * Changes the room and requeries; needs the adapter that onCreateView creates.
     */
    public void initData(String mParam1)
    {
        this.mParam1 = mParam1;
        initData();
    }

    @Override
    public void onClick(int position) {
        DeviceTable deviceTable = datas.get(position);
        // Sends the clicked device's own type, code and gateway id with the value 101. The local
        // list is not changed here.
        MqUtil.sendControlMessage(deviceTable.getdType(), 101, deviceTable.getCode(), deviceTable.getGwid());
    }
}
