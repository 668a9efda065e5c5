/*
 * Lists door-lock devices by name. Each row has an open button and an image, and both report the
 * row's position to one OnItemClickListener. Nothing is sent to a device here: what a tap does is
 * left to the listener. The listener gets only the position, so it cannot tell the button from the
 * image.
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
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;

import java.util.List;

public class DoorLockAdapter extends RecyclerView.Adapter<DoorLockAdapter.Vh> {

    private Context context;
    /**
     * Held by reference: add and remove edit the caller's list and notify, while setDatas only
     * swaps the reference and leaves the refresh to the caller.
     */
    public List<DeviceTable> datas;
    private OnItemClickListener listener;

    public DoorLockAdapter(Context context, List<DeviceTable> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoorLockAdapter.Vh(LayoutInflater.from(context).inflate(R.layout.item_lock, parent, false));
    }

    @Override
    public void onBindViewHolder(DoorLockAdapter.Vh holder, final int position) {
        DeviceTable deviceTable = datas.get(position);
        holder.tvName.setText(deviceTable.toString());
        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout. With no listener, taps on both
                // views are ignored.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onClick(position);
                }
            }
        });
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Inserting at the old size adds one row at the end without rebinding the rest.
     */
    public void add(DeviceTable info) {
        int end = datas.size();
        datas.add(info);
        notifyItemInserted(end);
    }

    /**
     * position must be from 0 to size for List.add. Later rows move down, and their handlers still
     * report the right index because they read the position at tap time.
     */
    public void add(int position, DeviceTable info) {
        datas.add(position, info);
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<DeviceTable> getDatas() {
        return datas;
    }

    public void setDatas(List<DeviceTable> datas) {
        this.datas = datas;
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // The range change rebinds the names of the rows after the removed one. Their click
        // positions would already be right, since they are read at tap time.
        notifyItemRangeChanged(position, datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tvName;
        Button btnOpen;

        public Vh(View itemView) {
            super(itemView);
            btnOpen = itemView.findViewById(R.id.btn_open);
            iv = itemView.findViewById(R.id.iv);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

}
