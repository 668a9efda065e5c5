/*
 * Shows window and curtain devices in a RecyclerView, each row with a status image, a name and
 * open, close and pause buttons. Binding reads the device status through DeviceStatus and picks
 * the image and button styles from it. Every button and the image get a MyClickListener that sends
 * a control message through MqUtil with the device type, a value, the code and gateway id. Clicks
 * only send commands; rows are redrawn when the adapter is notified.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.mqtt.MqUtil;

import java.util.List;

public class WindowAdapter extends RecyclerView.Adapter<WindowAdapter.Vh> {
    public List<DeviceTable> datas;
    private Context context;

    public WindowAdapter(Context context, List<DeviceTable> list) {
        this.context = context;
        this.datas = list;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(context).inflate(R.layout.item_window, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        final DeviceTable device = datas.get(position);

        // A status of 0 counts as closed and any other value as open, for both the image and the
        // button styles.
        int status = DeviceStatus.getStatus(device.getCode(), 101);

        holder.tvName.setText(device.toString());
        // Type 157 uses window images and 130 curtain images; other types leave the image unset on
        // this bind.
        if (device.getdType() == 157) {
            if (status == 0) {
                holder.iv.setImageResource(R.drawable.window_close);
            } else {
                holder.iv.setImageResource(R.drawable.window_open);
            }
        } else if (device.getdType() == 130) {
            if (status == 0) {
                holder.iv.setImageResource(R.drawable.curtains_close);
            } else {
                holder.iv.setImageResource(R.drawable.curtains_open);
            }
        }

        // When closed (status 0) the close button takes the close style and the open button the
        // plain one; when open the two swap.
        holder.btnClose.setBackgroundResource(status==0?R.drawable.button_window_close_rounded:R.drawable.button_window_rounded);
        holder.btnOpen.setBackgroundResource(status==0?R.drawable.button_window_rounded:R.drawable.button_window_close_rounded);

        // Fixed values per button: 104 pause, 0 close, 101 open; the image gets none and toggles.
        holder.btnPause.setOnClickListener(new MyClickListener(datas.get(position), 104));
        holder.btnClose.setOnClickListener(new MyClickListener(datas.get(position), 0));
        holder.btnOpen.setOnClickListener(new MyClickListener(datas.get(position), 101));
        holder.iv.setOnClickListener(new MyClickListener(datas.get(position)));
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    public void add(DeviceTable t) {
        int position = this.datas.size();
        datas.add(t);
        notifyItemInserted(position);

    }

    public void add(int position, DeviceTable t) {
        datas.add(position, t);
        notifyItemInserted(position);

    }

    public List<DeviceTable> getDatas() {
        return datas;
    }

    public void setDatas(List<DeviceTable> datas) {
        this.datas = datas;
    }

    /**
     * Rebinds the rows after the removed one so their positions stay current.
     */
    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {
        Button btnOpen;
        Button btnClose;
        Button btnPause;
        ImageView iv;
        TextView tvName;

        public Vh(View itemView) {
            super(itemView);
            btnOpen = (Button) itemView.findViewById(R.id.btn_open);
            btnClose = (Button) itemView.findViewById(R.id.btn_close);
            btnPause = (Button) itemView.findViewById(R.id.btn_pause);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    class MyClickListener implements View.OnClickListener {
        private DeviceTable deviceTable;
        /**
         * -1 marks no fixed value, which makes onClick toggle.
         */
        int state = -1;

        public MyClickListener(DeviceTable deviceTable) {
            this.deviceTable = deviceTable;
        }

        public MyClickListener(DeviceTable deviceTable, int state) {
            this.deviceTable = deviceTable;
            this.state = state;
        }

        @Override
        public void onClick(View v) {
            if (deviceTable == null) {
                return;
            }

            // no fixed state: toggle based on the current device status, worked out at each tap
            int value = state;
            if (state == -1) {
                // Status 0 sends 101 to open; any nonzero status sends 0 to close.
                value = DeviceStatus.getStatus(deviceTable.getCode(), 101) == 0 ? 101 : 0;
            }

            // The device type goes as the first argument, where the timing switch sends a fixed 3.
            MqUtil.sendControlMessage(deviceTable.getdType(), value, deviceTable.getCode(), deviceTable.getGwid());
        }


    }

}
