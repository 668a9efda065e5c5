/*
 * Shows the devices whose stored fields match a gateway id, the type code 134 and mParam1, in a
 * RecyclerView backed by LightAdapter. onCreate fixes the gateway and type entries of
 * deviceProperties and reads mParam1 from the arguments, and onCreateView creates the adapter
 * before the first load. After that, refreshing happens only through initData(String), which
 * replaces mParam1 and repeats the query.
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
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.LightAdapter;
import com.elvadex.lifecube.db.control.DeviceControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tzl.draglistview.MyItemTouchHelperCallback;

/**
 * 电视类
 */
public class TVFragment extends BaseFragment {

    private View mBaseView;

    private RecyclerView recyclerView;
    private MyItemTouchHelperCallback dragListView;
    private DeviceControl deviceControl;

    /**
     * Filter map passed to queryForFieldValues: c_gwid and c_type are set once in onCreate, and
     * c_room is set before each load.
     */
    private Map<String,Object> deviceProperties = new HashMap<>();
    private List<DeviceTable> datas = new ArrayList<>();
    private LightAdapter lightAdapter;

    private static final String ARG_PARAM1 = "param1";
    private String mParam1;

    public TVFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 in the arguments bundle, where onCreate picks it up; a null param1 becomes a
     * null c_room filter.
     */
    public static TVFragment newInstance(String param1) {
        TVFragment fragment = new TVFragment();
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
        deviceProperties.put("c_type", 134);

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
        // No query runs until onCreate has obtained deviceControl.
        if (deviceControl == null)
            return;
        deviceProperties.put("c_room", mParam1);
        List<DeviceTable> query = deviceControl.queryForFieldValues(deviceProperties);
        // The list is cleared only after the query returns, so a null or empty result leaves it
        // empty and the adapter shows no rows.
        datas.clear();
        if (query !=null && query.size() > 0){
            datas.addAll(query);
        }
        lightAdapter.setDatas(datas);
        lightAdapter.notifyDataSetChanged();;
    }

    /**
     * Public entry for switching to another c_room value; call it only after onCreateView, since
     * it updates lightAdapter.
     */
    public void initData(String mParam1) {
        this.mParam1 = mParam1;
        initData();
    }
}
