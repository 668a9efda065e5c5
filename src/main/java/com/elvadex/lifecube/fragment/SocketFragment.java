/*
 * Lists the devices for one value of mParam1 in a RecyclerView by merging three DataCache queries
 * that differ only in the type code. newInstance stores that value in the arguments bundle and
 * onCreate reads it back. onCreateView then inflates the layout, builds the adapter in initView
 * and fills it in initData; this order matters because initData writes to lightAdapter. The public
 * initData(String) swaps in a new value and re-runs the same queries.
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
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;

import java.util.ArrayList;
import java.util.List;

import org.tzl.draglistview.MyItemTouchHelperCallback;

/**
 * 插座
 */
public class SocketFragment extends BaseFragment {

    private View mBaseView;
    /**
     * One list instance, handed to lightAdapter at construction and again through setDatas;
     * initData clears and refills it in place instead of replacing it.
     */
    private List<DeviceTable> datas = new ArrayList<>();
    private LightAdapter lightAdapter;
    private RecyclerView recyclerView;
    private MyItemTouchHelperCallback dragListView;
    private DeviceControl deviceControl;
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;

    public SocketFragment() {
        // Required empty public constructor
    }

    /**
     * Putting param1 in the arguments bundle lets it survive the system recreating the fragment;
     * onCreate reads it back under the same key.
     */
    public static SocketFragment newInstance(String param1) {
        SocketFragment fragment = new SocketFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceControl = DeviceControl.getInstance(getActivity());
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
        // Clearing first stops repeated calls from piling up duplicates, so each refresh rebuilds
        // the list from scratch.
        datas.clear();
        // 合并三种插座类型的设备
        List<DeviceTable> query = DataCache.getInstance(getActivity()).getDevicesByRoomIdAndGwidAndType(AppCache.getInstance().getGwid(), mParam1, 131);
        // A null or empty result adds nothing, so the list ends up holding type 131, then 144,
        // then 145, each group in the order DataCache returned it.
        if (query !=null && query.size() > 0){
            datas.addAll(query);
        }

        List<DeviceTable> query1 = DataCache.getInstance(getActivity()).getDevicesByRoomIdAndGwidAndType(AppCache.getInstance().getGwid(), mParam1, 144);
        if (query1 !=null && query1.size() > 0){
            datas.addAll(query1);
        }

        List<DeviceTable> query2 = DataCache.getInstance(getActivity()).getDevicesByRoomIdAndGwidAndType(AppCache.getInstance().getGwid(), mParam1, 145);
        if (query2 !=null && query2.size() > 0){
            datas.addAll(query2);
        }
        // The contents may have changed at any position, so the whole list is redrawn.
        lightAdapter.setDatas(datas);
        lightAdapter.notifyDataSetChanged();;
    }

    /**
     * Re-queries with a new mParam1; call it only after onCreateView has run, because it reaches
     * lightAdapter.
     */
    public void initData(String mParam1) {
        this.mParam1 = mParam1;
        initData();
    }


}
