/*
 * Shows one room's devices of type 129 for the current gateway, read from DataCache rather than
 * queried with a filter map. Each reload reads the gateway id from AppCache again and takes the
 * room from param1 or from initData(String). The list reloads when the view is created, on an MQTT
 * state message of type 129, 123 or 124, and on data event 7; the last two are posted to the UI
 * thread. Both listeners are added in onCreate and removed in onDestroy.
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
import com.elvadex.lifecube.adapter.LightAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.tzl.draglistview.MyItemTouchHelperCallback;

public class LightingFragment extends BaseFragment implements IMessageEvent, IDataEvent {

    private static final String ARG_PARAM1 = "param1";

    private View mBaseView;
    private String mParam1;
    private MyItemTouchHelperCallback dragListView;
    private LightAdapter lightAdapter;
    /**
     * Shared with the adapter and refilled in place on every reload.
     */
    private List<DeviceTable> datas = new ArrayList<>();
    private RecyclerView recyclerView;
    private DeviceControl deviceControl;
    private DataCache dataCache;
    private AppCache appCache;


    public static LightingFragment newInstance(String param1) {
        LightingFragment fragment = new LightingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceControl = DeviceControl.getInstance(getActivity());
        dataCache = DataCache.getInstance(getActivity());
        // Kept so that initData reads the current gateway id on every reload instead of a value
        // cached once.
        appCache = AppCache.getInstance();
        MessageEvent.getInstance().addInterceptor(this);
        DataEvent.getInstance().addInterceptor(this);
        if (getArguments()!=null){
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_lights,container,false);
        // initView comes first because initData uses the adapter it creates.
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

    private void initView()
    {
        recyclerView = (RecyclerView) mBaseView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lightAdapter = new LightAdapter(getActivity(),datas);
        recyclerView.setAdapter(lightAdapter);

    }

    private void initData()
    {
        // Returns early if onCreate has not run yet; the cache fields are set in the same onCreate
        // call.
        if (deviceControl == null){
            return;
        }
        // Arguments are passed in the order gateway id, room, then type.
        List<DeviceTable> newdatas = dataCache.getDevicesByRoomIdAndGwidAndType(appCache.getGwid(), mParam1, 129);
        datas.clear();
        // A null or empty result leaves the list empty.
        if (newdatas != null && newdatas.size() > 0){
            datas.addAll(newdatas);
        }
        lightAdapter.setDatas(datas);
        lightAdapter.notifyDataSetChanged();

    }

    /**
     * Sets the room and reloads; the adapter must already exist from onCreateView.
     */
    public void initData(String mParam1)
    {
        this.mParam1 = mParam1;
        initData();
    }

    @Override
    public void OnMessageEvent(MessageInfo messageInfo) {
        // State messages for types 123 and 124 also trigger a reload of this list of type 129
        // devices.
        if ( messageInfo != null
                && (messageInfo.getType() == 129
                    || messageInfo.getType() == 123
                    || messageInfo.getType() == 124)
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
            // Event 7 is the only event that triggers a reload.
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
