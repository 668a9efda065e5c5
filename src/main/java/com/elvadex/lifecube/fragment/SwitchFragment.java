/*
 * Shows the devices whose stored fields match a gateway id, the type code 129 and the value of
 * mParam1, using DeviceControl's field-value query. onCreate fixes the gateway and type entries of
 * deviceProperties and reads mParam1 from the arguments; each initData call overwrites only the
 * c_room entry before querying. onCreateView builds the adapter before the first load, and
 * OnDataEvent reloads the list on the main thread when command 7 arrives.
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
import com.elvadex.base.event.IDataEvent;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.LightAdapter;
import com.elvadex.lifecube.db.control.DeviceControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tzl.draglistview.MyItemTouchHelperCallback;

/**
 * 面板插座
 */
public class SwitchFragment extends BaseFragment implements IDataEvent {

    private View mBaseView;

    private RecyclerView recyclerView;
    private MyItemTouchHelperCallback dragListView;
    private DeviceControl deviceControl;

    /**
     * Query filter keyed by column name. The gateway id is read from AppCache once in onCreate, so
     * a later gateway change is not seen by this instance.
     */
    private Map<String,Object> deviceProperties = new HashMap<>();
    private List<DeviceTable> datas = new ArrayList<>();
    private LightAdapter lightAdapter;

    private static final String ARG_PARAM1 = "param1";
    private String mParam1;

    public SwitchFragment() {
        // Required empty public constructor
    }

    public static SwitchFragment newInstance(String param1) {
        SwitchFragment fragment = new SwitchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceControl = DeviceControl.getInstance(getActivity());
        deviceProperties.put("c_gwid", AppCache.getInstance().getGwid());
        deviceProperties.put("c_type", 129);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mBaseView = inflater.inflate(R.layout.fragment_lights, container, false);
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

    /**
     * 初始化组件
     */
    private void initView() {
        recyclerView = (RecyclerView) mBaseView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lightAdapter = new LightAdapter(getActivity(), datas);
        recyclerView.setAdapter(lightAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Returns without touching the list while onCreate has not yet set deviceControl.
        if (deviceControl == null)
            return;
        // Set on every call, so a value passed through initData(String) replaces the previous room
        // filter.
        deviceProperties.put("c_room", mParam1);
        List<DeviceTable> query = deviceControl.queryForFieldValues(deviceProperties);
        // Cleared only after the query returns, then refilled in place; a null or empty result
        // leaves the list empty and the adapter shows no rows.
        datas.clear();
        if (query !=null && query.size() > 0){
            datas.addAll(query);
        }
        lightAdapter.setDatas(datas);
        lightAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to another c_room value and reloads; valid only after onCreateView, since it goes
     * through lightAdapter.
     */
    public void initData(String mParam1) {
        this.mParam1 = mParam1;
        initData();
    }

    @Override
    public void OnDataEvent(int cmd) {
        if (cmd == 7){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }
}
