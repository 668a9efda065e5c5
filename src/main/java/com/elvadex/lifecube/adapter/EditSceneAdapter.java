/*
 * Shows devices as rows with a checkbox and a switch, and keeps in stateMap the choice made for
 * each device code. A key is present only for a checked row, and its value is 101 when that row's
 * switch is open and 0 when it is closed. Binding reads the map to set both controls, and the two
 * listeners write back to it, each reading the other control to choose the value. Callers read the
 * result through getStateMap.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.elvadex.base.util.LogUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditSceneAdapter<T> extends RecyclerView.Adapter<EditSceneAdapter.Vh> {

    private Context context;
    /**
     * Kept by reference when the constructor or setDatas gets a non-empty list; otherwise the
     * adapter keeps its own empty list. Every item must be a DeviceTable, as binding casts each
     * one to it.
     */
    public List<T> datas = new ArrayList<T>();

    /**
     * Maps a device code to its saved state, 101 or 0; having a key at all is what marks that
     * device's row as checked.
     */
    public Map<String , Integer> stateMap = new HashMap<>();

    public EditSceneAdapter(Context context, List<T> data, Map<String , Integer> stateMap) {
        this.context = context;
        if (data != null && data.size() > 0) {
            this.datas = data;
        }
        if(stateMap != null){
            // Copies the entries into the adapter's own map, so later toggles do not write to the
            // caller's map; setStateMap, by contrast, keeps the given map itself.
            this.stateMap.putAll(stateMap);
        }
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_scener, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(EditSceneAdapter.Vh vh, int position) {

        DeviceTable d = (DeviceTable) datas.get(position);

        vh.tvName.setText(context.getString(R.string.name_and_type , d.toString() , DeviceUtils.getDeviceType(d.getdType(), context)));
        String roomName = DataCache.getInstance(context).getRoomName(d.getRoom());
        vh.tvRoom.setText(context.getString(R.string.str1_str2 , context.getString(R.string.distribution_area) , roomName == null ? context.getString(R.string.unallocated) : roomName));

        // A code missing from the map shows a closed switch; for example a stored 101 opens it,
        // while 0 or no entry leaves it closed.
        int status = stateMap.get(d.getCode()) == null ? 0 : stateMap.get(d.getCode());

        vh.sw.setTag("sw"+d.getCode());
        vh.cb.setTag("cb"+d.getCode());
        vh.sw.setOpened(status != 0);
        // The listeners hold the device and the sibling control rather than a position, so they
        // still act on the right device when rows shift.
        vh.sw.setOnStateChangedListener(new MyStateChanged(d , vh.cb));


        // Detaching first stops setChecked from firing the listener left from this holder's
        // previous row, which would add or drop that row's code in the map.
        vh.cb.setOnCheckedChangeListener(null);
        vh.cb.setChecked(stateMap.containsKey(d.getCode()));
        vh.cb.setOnCheckedChangeListener(new MyCheckChanged(d , vh.sw));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(T data) {
        int position = datas.size();
        datas.add(data);
        notifyItemInserted(position);
    }

    public void add(int position, T data) {
        datas.add(position, data);
        notifyItemInserted(position);
    }


    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> data) {
        if (data != null && data.size() > 0) {
            this.datas = data;
        }
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward, which the removal moved up.
        notifyItemRangeChanged(position, datas.size());
    }

    public Map<String, Integer> getStateMap() {
        return stateMap;
    }

    public void setStateMap(Map<String, Integer> stateMap) {
        this.stateMap = stateMap;
    }

    class Vh extends RecyclerView.ViewHolder {


        SwitchView sw;
        TextView tvName;
        TextView tvRoom;
        CheckBox cb;

        public Vh(View itemView) {
            super(itemView);

            sw = (SwitchView) itemView.findViewById(R.id.sw_sector);
            cb = (CheckBox) itemView.findViewById(R.id.cb);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvRoom = (TextView) itemView.findViewById(R.id.rb);
        }
    }


    class MyStateChanged implements SwitchView.OnStateChangedListener {

        CheckBox cb;
        DeviceTable info;

        public MyStateChanged(DeviceTable d, CheckBox cb) {
            this.info = d;
            this.cb = cb;
        }

        @Override
        public void toggleToOn(SwitchView view) {
            // Opens the switch. The map changes only for a checked row, so moving the switch on an
            // unchecked row saves nothing until the box is ticked.
            view.setOpened(true);
            if (cb.isChecked()) {
                stateMap.put(info.getCode(), 101);
            }
        }

        @Override
        public void toggleToOff(SwitchView view) {
            view.setOpened(false);
            if (cb.isChecked()) {
                stateMap.put(info.getCode(), 0);
            }
        }
    }

    class MyCheckChanged implements CompoundButton.OnCheckedChangeListener {

        DeviceTable info;
        SwitchView sw;

        public MyCheckChanged(DeviceTable info, SwitchView sw) {
            this.info = info;
            this.sw = sw;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LogUtil.e("onCheckedChanged:"+isChecked);
            if (isChecked) {
                // Ticking saves the switch's current look, for example open gives 101; unticking
                // drops the code so the device leaves the result altogether.
                stateMap.put(info.getCode(), sw.isOpened() ? 101 : 0);
            } else {
                stateMap.remove(info.getCode());
            }
        }
    }

}
