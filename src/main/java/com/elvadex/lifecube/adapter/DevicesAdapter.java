/*
 * Lists devices with their name, their room and an on/off switch that sends control messages
 * through MqUtil. Each bind looks up the room through RoomControl. The filter map for that lookup
 * holds the gateway id cached at construction and the device's room key. The switch is set from
 * DeviceStatus. Row taps go to the listener by position, while switch toggles send their command
 * directly and never go through the listener.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.mqtt.MqUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.db.RoomControl;

public class DevicesAdapter<T> extends RecyclerView.Adapter<DevicesAdapter.Vh> {

    private Context context;
    public List<T> datas;
    private OnItemClickListener listener;
    private int clickPosition=0;
    /**
     * Filter map reused across binds. c_gwid is fixed when the adapter is built, and c_key is
     * overwritten for each device before its query, so a later gateway change in AppCache does not
     * reach this map.
     */
    private Map<String, Object> roomProperties = new HashMap<>();

    public DevicesAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        roomProperties.put("c_gwid", AppCache.getInstance().getGwid());
    }

    @Override
    public DevicesAdapter.Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DevicesAdapter.Vh(LayoutInflater.from(context).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(DevicesAdapter.Vh holder, final int position) {
        if (datas.get(position) instanceof DeviceTable) {
            DeviceTable deviceTable = (DeviceTable) datas.get(position);
            holder.tvName.setText(deviceTable.toString());

            roomProperties.put("c_key", deviceTable.getRoom());
            // Runs a database query on every bind. A null result means no room matched and shows
            // the unallocated label.
            RoomTable roomTable = RoomControl.getInstance(context).queryForFieldValuesAndFirst(roomProperties);
            if (roomTable == null) {
                holder.tvArea.setText(R.string.unallocated);
            } else {
                holder.tvArea.setText(roomTable.toString());
            }

            // Status 0 shows the switch closed and any other value shows it opened. The listener
            // is replaced on each bind, so a recycled switch controls the device now shown.
            holder.switchView.setTag(deviceTable.getCode());
            holder.switchView.setOpened(DeviceStatus.getStatus(deviceTable.getCode(), 101) == 0 ? false : true);
            holder.switchView.setOnStateChangedListener(new MyStateChanged(deviceTable));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout.
                int position = holder.getAdapterPosition();
                if (listener!=null && position != RecyclerView.NO_POSITION){
                    listener.onClick(position);
                }
            }
        });
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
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
        datas.add(position,info);
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // Rows from the removed index on are rebound, so their room labels and switch listeners
        // match their new items.
        notifyItemRangeChanged(position, datas.size());
    }

    /**
     * Each toggle sends 101 for on or 0 for off, together with the device's type, code and gateway
     * id. It then shows the requested state on the switch at once, without waiting for any reply.
     */
    class MyStateChanged implements SwitchView.OnStateChangedListener {

        DeviceTable info;

        public MyStateChanged(DeviceTable info) {
            this.info = info;
        }

        @Override
        public void toggleToOn(SwitchView view) {
            MqUtil.sendControlMessage(info.getdType(), 101, info.getCode(), info.getGwid());
            view.setOpened(true);
        }

        @Override
        public void toggleToOff(SwitchView view) {
            MqUtil.sendControlMessage(info.getdType(), 0, info.getCode(), info.getGwid());
            view.setOpened(false);
        }
    }

     class Vh extends RecyclerView.ViewHolder {
         TextView tvName, tvArea;
        SwitchView switchView;
        public Vh(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvArea = itemView.findViewById(R.id.tv_area);
            switchView = itemView.findViewById(R.id.sw);
        }
    }

}
