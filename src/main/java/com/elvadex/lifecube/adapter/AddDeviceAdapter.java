/*
 * Shows a list of MessageInfo entries as rows, each with a device-type label, the device code and
 * a switch that is on for any nonzero value. Flipping a switch goes through MyStateChanged, which
 * writes the new value into the same MessageInfo the list holds, sends a control message through
 * MqUtil and then sets the switch's drawn state. Row clicks reach the OnItemClickListener with the
 * row's current adapter position. The add and remove methods edit the shared list and then notify
 * the RecyclerView; any other change to the list needs its own notify call.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.mqtt.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor and setDatas assign the caller's list here, so the adapter and the caller
     * hold one list object.
     */
    public List<MessageInfo> datas = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;
    private ProfilePresenter profilePresenter;

    public AddDeviceAdapter(Context context, List<MessageInfo> datas) {
        this.context = context;
        this.profilePresenter = new ProfilePresenter(context);

        this.datas = datas;
    }


    /**
     * Defers to the default, so every row shares one view type and the one layout inflated below.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sector, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates Vh holders.
        Vh vh = (Vh) holder;
        MessageInfo bean = datas.get(position);
        vh.tvName.setText(DeviceUtils.getDeviceType(bean.getType(),context));
        vh.tvRoom.setText(bean.getDeviceCode());
        // Zero shows the switch off and any other value shows it on; for example, 101, the value
        // toggleToOn stores, shows it on.
        vh.sw.setOpened(bean.getValue() == 0 ? false : true);
        // The device code set as the tag can be read back from the switch view alone.
        vh.sw.setTag(bean.getDeviceCode());
        // A new listener is made on each bind for this row's entry, replacing the one a recycled
        // holder carried from its previous row.
        vh.sw.setOnStateChangedListener(new MyStateChanged(bean));

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(MessageInfo info) {
        // The insert index is the size before the add; for example, with 3 rows the new entry
        // lands at position 3.
        int pos = datas.size();
        datas.add(info);
        notifyItemInserted(pos);
    }

    /**
     * position may run from 0 to size; outside that range List.add throws
     * IndexOutOfBoundsException before any notify is sent.
     */
    public void add(int position, MessageInfo info) {
        datas.add(position, info);
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<MessageInfo> getDatas() {
        return datas;
    }

    /**
     * A null or empty list is ignored and the current rows stay; no notify is sent, so the caller
     * must refresh the view after a real replacement.
     */
    public void setDatas(List<MessageInfo> datas) {
        if (datas != null && datas.size() > 0) {
            this.datas = datas;
        }
    }

    /**
     * position must be from 0 to size-1, or List.remove throws before the view is told anything.
     */
    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // Rows from the removed position onward are rebound, and each bind attaches listeners for
        // its own entry.
        notifyItemRangeChanged(position, datas.size());
    }

    /**
     * Holds the very MessageInfo from the list, so a toggle changes the list entry itself and the
     * next bind shows the new value.
     */
    class MyStateChanged implements SwitchView.OnStateChangedListener {
        MessageInfo info;

        public MyStateChanged(MessageInfo info) {
            this.info = info;
        }

        @Override
        public void toggleToOn(SwitchView view) {
            // The value is stored before sending, because the message reads it back from info.
            info.setValue(101);
            MqUtil.sendControlMessage(info.getType(),info.getValue(),info.getDeviceCode(),info.getGwid());
            // The switch is set to its new state only after the value is stored and the message
            // sent.
            view.setOpened(true);

        }

        @Override
        public void toggleToOff(SwitchView view) {
            // Zero is the value that binding draws as off.
            info.setValue(0);
            MqUtil.sendControlMessage(info.getType(),info.getValue(),info.getDeviceCode(),info.getGwid());
            view.setOpened(false);
        }
    }

    /**
     * Finds the three views once per holder so each bind reuses them; tvRoom is the view with id
     * rb and shows the device code.
     */
    class Vh extends RecyclerView.ViewHolder {
        SwitchView sw;
        TextView tvName;
        TextView tvRoom;
        public Vh(View itemView) {
            super(itemView);
            sw = (SwitchView) itemView.findViewById(R.id.sw_sector);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvRoom = (TextView) itemView.findViewById(R.id.rb);

        }
    }
}
