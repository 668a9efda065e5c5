/*
 * Shows the devices whose stored fields match a gateway id, the type code 157 and mParam1, using
 * WindowAdapter. onCreate fixes the gateway and type filter entries, reads mParam1 and registers
 * the fragment with both MessageEvent and DataEvent; onDestroy removes both registrations. Either
 * event source can trigger a reload, each posted to the main thread before initData runs: a
 * message of type 157 whose command is state, or data command 7. onCreateView creates the adapter
 * before the first load.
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
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.WindowAdapter;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tzl.draglistview.MyItemTouchHelperCallback;

/**
 * 窗帘
 */
public class WindowFragment extends BaseFragment implements IMessageEvent ,IDataEvent{

    private View mBaseView;

    private RecyclerView recyclerView;
    private MyItemTouchHelperCallback dragListView;
    private DeviceControl deviceControl;
    /**
     * Column-to-value filter: the gateway id and type code are written once in onCreate, and
     * c_room before every query.
     */
    private Map<String, Object> deviceProperties = new HashMap<>();
    private WindowAdapter windowAdapter;
    private List<DeviceTable> datas = new ArrayList<>();

    private static final String ARG_PARAM1 = "param1";
    private String mParam1;

    public WindowFragment() {
        // Required empty public constructor
    }

    public static WindowFragment newInstance(String param1) {
        WindowFragment fragment = new WindowFragment();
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
        deviceProperties.put("c_type", 157);
        /// 添加消息接收事件
        MessageEvent.getInstance().addInterceptor(this);
        // Paired with the removals in onDestroy, so the fragment stops receiving both kinds of
        // callback once it is destroyed.
        DataEvent.getInstance().addInterceptor(this);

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
    public void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().removeInterceptor(this);
        DataEvent.getInstance().removeInterceptor(this);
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
        windowAdapter = new WindowAdapter(getActivity(), datas);
        recyclerView.setAdapter(windowAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Overwrites the room entry so that each reload follows the latest value set through
        // initData(String).
        deviceProperties.put("c_room", mParam1);
        List<DeviceTable> query  = deviceControl.queryForFieldValues(deviceProperties);
        // Cleared only after the query returns; a null or empty result leaves the list empty and
        // the adapter shows no rows.
        datas.clear();
        if (query !=null && query.size() > 0){
            datas.addAll(query);
        }
        windowAdapter.setDatas(datas);
        windowAdapter.notifyDataSetChanged();
    }

    public void initData(String mParam1) {
        this.mParam1 = mParam1;
        initData();
    }

    @Override
    public void OnMessageEvent(MessageInfo info) {
        if (info != null){
            if (info.getType() == 157 && info.getCmd().equalsIgnoreCase("state")){
                 // runOnUiThread keeps adapter updates on the main thread; getActivity() must be
                 // non-null when the message arrives.
                 getActivity().runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         initData();
                     }
                 });
            }
        }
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
