/*
 * Lets the user choose which devices to include. Each DeviceTable row shows its name and type, its
 * room, a switch and a check box. The choice lives in stateMap keyed by device code: a code
 * present with 0 marks the device as excluded, and an absent code marks it as included. Both
 * controls write this same map. Each bind sets both controls from the map, so after one control is
 * toggled the other in that row only follows on its next bind. Callers read the result through
 * getStateMap.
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

public class EditPowerAdapter<T> extends RecyclerView.Adapter<EditPowerAdapter.Vh> {

    private Context context;
    /**
     * Starts as an empty list. The constructor and setDatas replace it only with a non-empty list,
     * so a null or empty argument leaves the current list in place.
     */
    public List<T> datas = new ArrayList<>();
    public Map<String, Integer> stateMap = new HashMap<>();

    public EditPowerAdapter(Context context, List<T> datas, Map<String, Integer> stateMap) {
        this.context = context;
        if (datas != null && datas.size() > 0) {
            this.datas = datas;
        }
        // Copies the given entries into this adapter's own map, so toggles do not write to the
        // caller's map; setStateMap, by contrast, adopts the given map itself.
        if (stateMap != null) {
            this.stateMap.putAll(stateMap);
        }
    }

    @Override
    public EditPowerAdapter.Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditPowerAdapter.Vh(LayoutInflater.from(context).inflate(R.layout.item_edit_power, parent, false));
    }

    @Override
    public void onBindViewHolder(EditPowerAdapter.Vh holder, final int position) {
        // Every item must be a DeviceTable, or the cast throws ClassCastException.
        DeviceTable deviceTable = (DeviceTable) datas.get(position);
        holder.tvName.setText(context.getString(R.string.name_and_type, deviceTable.toString(), DeviceUtils.getDeviceType(deviceTable.getdType(), context)));
        String roomName = DataCache.getInstance(context).getRoomName(deviceTable.getRoom());
        // A null room name, meaning DataCache has none for the device's room, shows the
        // unallocated label.
        holder.tvRoom.setText(context.getString(R.string.str1_str2, context.getString(R.string.distribution_area), roomName != null ? roomName : context.getString(R.string.unallocated)));
        boolean state = false;
        // Example: a map holding code A with 0 shows A's switch off and its box unchecked; a code
        // not in the map shows both on.
        if (stateMap.get(deviceTable.getCode()) == null) {
            state = true;
        } else {
            state = false;
        }
        holder.sw.setTag(deviceTable.getCode());
        holder.sw.setOpened(state);
        // A fresh listener per bind ties the switch to the row's device, so a toggle includes or
        // excludes it in the map.
        holder.sw.setOnStateChangedListener(new MyStateChanged(deviceTable));

        holder.cb.setTag("cb" + deviceTable.getCode());
        // The old listener is cleared first. Otherwise setting the recycled box's checked state
        // would fire it and write to the map for the device this holder showed before.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(!stateMap.containsKey(deviceTable.getCode()));
        holder.cb.setOnCheckedChangeListener(new MyCheckChanged(deviceTable));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(T info) {
        int end = datas.size();
        datas.add(info);
        notifyItemInserted(end);
    }

    public void add(int position, T info) {
        datas.add(position, info);
        notifyItemInserted(position);
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        if (datas != null && datas.size() > 0) {
            this.datas = datas;
        }
    }

    class MyStateChanged implements SwitchView.OnStateChangedListener {

        DeviceTable info;

        public MyStateChanged(DeviceTable info) {
            this.info = info;
        }

        @Override
        public void toggleToOn(SwitchView view) {
            view.setOpened(true);
            stateMap.remove(info.getCode());
        }

        @Override
        public void toggleToOff(SwitchView view) {
            view.setOpened(false);
            stateMap.put(info.getCode(), 0);
        }
    }

     class Vh extends RecyclerView.ViewHolder {

        SwitchView sw;
        TextView tvName;
        TextView tvRoom;
        CheckBox cb;

        public Vh(View itemView) {
            super(itemView);
            sw = itemView.findViewById(R.id.sw_sector);
            cb = itemView.findViewById(R.id.cb);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRoom = itemView.findViewById(R.id.rb);
        }
    }

     class MyCheckChanged implements CompoundButton.OnCheckedChangeListener{

         DeviceTable info;

        public MyCheckChanged(DeviceTable info) {
            this.info = info;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            LogUtil.e("onCheckedChanged:"+isChecked);
            if (isChecked) {
                stateMap.remove(info.getCode());
            } else {
                stateMap.put(info.getCode(), 0);
            }
        }
    }
    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datas.size());
    }

    public Map<String, Integer> getStateMap() {
        return stateMap;
    }

    public void setStateMap(Map<String, Integer> stateMap) {
        this.stateMap = stateMap;
    }
}
