/*
 * Shows each light device as a row with a bulb image and open and close buttons, painted from the
 * status DeviceStatus holds for the device's code. Taps never change the row directly: each one
 * sends a control message through MqUtil with the device type, value, code and gateway id. The row
 * shows a new state only when it is bound again. The bulb toggles, while the two buttons send
 * fixed values of 0 and 101.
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

public class LightAdapter extends RecyclerView.Adapter<LightAdapter.Vh> {
    private Context context;
    public List<DeviceTable> datas;

    public LightAdapter(Context context, List<DeviceTable> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_light, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(Vh vh, final int position) {
        DeviceTable t = datas.get(position);
        vh.tvName.setText(t.toString());
        // Read with 101 as the second argument; any status other than 0 paints the row as on.
        int status = DeviceStatus.getStatus(t.getCode() , 101);
        if(status == 0){
            vh.ivLight.setImageResource(R.drawable.ligth_close);
            // The button for the state already in force is grayed and the other is highlighted;
            // for example status 0 grays Close and highlights Open.
            vh.rbClose.setBackgroundResource(R.drawable.button_gray_rounded);
            vh.rbOpen.setBackgroundResource(R.drawable.button_main_rounded);
        }else {
            vh.ivLight.setImageResource(R.drawable.ligth_open);
            vh.rbOpen.setBackgroundResource(R.drawable.button_gray_rounded);
            vh.rbClose.setBackgroundResource(R.drawable.button_main_rounded);
        }

        // The bulb's listener has no fixed value and toggles; the two buttons carry their fixed
        // values of 0 and 101.
        vh.ivLight.setOnClickListener( new MyClickListener(datas.get(position)));
        vh.rbClose.setOnClickListener(new MyClickListener(datas.get(position) , 0));
        vh.rbOpen.setOnClickListener(new MyClickListener(datas.get(position) , 101));

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(DeviceTable data) {
        int position = datas.size();
        datas.add(data);
        notifyItemInserted(position);
    }

    public void add(int position, DeviceTable data) {
        datas.add(position, data);
        notifyItemInserted(position);
    }


    public List<DeviceTable> getDatas() {
        return datas;
    }

    public void setDatas(List<DeviceTable> data) {
        // Replaces the list by reference without notifying the list view.
        this.datas = data;
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows that moved up after the removal.
        notifyItemRangeChanged(position, datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {


        Button rbOpen;
        Button rbClose;
        ImageView ivLight;
        TextView tvName;

        public Vh(View itemView) {
            super(itemView);
            rbOpen = (Button) itemView.findViewById(R.id.rb_open);
            rbClose = (Button) itemView.findViewById(R.id.rb_close);
            ivLight = (ImageView) itemView.findViewById(R.id.iv);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    class MyClickListener implements View.OnClickListener{

        private DeviceTable deviceTable;
        /**
         * -1 marks a toggle; the two-argument constructor sets a fixed value to send instead.
         */
        int  state = -1;

        public MyClickListener(DeviceTable deviceTable) {
            this.deviceTable = deviceTable;
        }

        public MyClickListener(DeviceTable deviceTable, int state) {
            this.deviceTable = deviceTable;
            this.state = state;
        }

        @Override
        public void onClick(View v) {
            if(deviceTable == null){
                return;
            }
            // A toggle works out its value at each tap and keeps state at -1 for the next one.
            int value = state;
            if(state == -1){
                // For example a status of 0 sends 101, and any other status sends 0.
                value = DeviceStatus.getStatus(deviceTable.getCode(), 101) == 0 ? 101 : 0 ;
            }
            MqUtil.sendControlMessage(deviceTable.getdType() , value , deviceTable.getCode(), deviceTable.getGwid());
        }
    }

}
