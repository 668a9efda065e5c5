/*
 * Lists one room's devices of c_type 130 for the current gateway; the room comes from param1 or
 * from initData(String). The query filter is built once in onCreate, and only its room entry
 * changes on each reload. The list is rebuilt when the view is created, when the room is switched,
 * on an MQTT state message of type 130 and on data event 7; the last two are posted to the UI
 * thread first. Both listeners are added in onCreate and removed in onDestroy.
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

public class CurtainsFragment extends BaseFragment implements IMessageEvent, IDataEvent {

    private static final String ARG_PARAM1 = "param1";

    private View mBaseView;
    private String mParam1;
    private MyItemTouchHelperCallback dragListView;
    private WindowAdapter windowAdapter;
    /**
     * Query filter keyed by column name. Gateway id and type are fixed at creation, and c_room is
     * overwritten on every reload.
     */
    private Map<String, Object> deviceProperties = new HashMap<>();
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<DeviceTable> datas = new ArrayList<>();
    private RecyclerView recyclerView;
    private DeviceControl deviceControl;


    public static CurtainsFragment newInstance(String param1) {
        CurtainsFragment fragment = new CurtainsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceControl = DeviceControl.getInstance(getActivity());
        // The gateway id is read only once here, so queries keep using it for the life of this
        // fragment.
        deviceProperties.put("c_gwid", AppCache.getInstance().getGwid());
        deviceProperties.put("c_type", 130);
        MessageEvent.getInstance().addInterceptor(this);
        DataEvent.getInstance().addInterceptor(this);
        if (getArguments()!=null){
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData dereferences the adapter that
        // initView creates.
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
        windowAdapter = new WindowAdapter(getActivity(),datas);
        recyclerView.setAdapter(windowAdapter);
    }

    private void initData()
    {
        // Runs on every reload so the latest mParam1 is used; the rest of the filter stays as set
        // in onCreate.
        deviceProperties.put("c_room", mParam1);
        List<DeviceTable> newdatas = deviceControl.queryForFieldValues(deviceProperties);
        datas.clear();
        // A null or empty result leaves the list empty, so the adapter shows no rows rather than
        // stale ones.
        if (newdatas != null && newdatas.size() > 0){
            datas.addAll(newdatas);
        }
        windowAdapter.setDatas(datas);
        windowAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to another room and reloads. It needs onCreateView to have run, since initData uses
     * the adapter.
     */
    public void initData(String mParam1)
    {
        this.mParam1 = mParam1;
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().removeInterceptor(this);
        DataEvent.getInstance().removeInterceptor(this);
    }

    @Override
    public void OnMessageEvent(MessageInfo messageInfo) {
        // Reloads only for a 'state' command on type 130; the reload is posted to the UI thread
        // because it updates the adapter.
        if ( messageInfo != null
                && messageInfo.getType() == 130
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
        switch (event){
            // Event 7 is the only one handled; any other event is ignored.
            case 7:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
        }
    }
}
