/*
 * Lists device types, or any items, as radio buttons with one checked row, whose index is kept in
 * clickPosition. For DeviceTypeTable items the label comes from DeviceUtils. Whenever a row's
 * index differs from its stored positionId, the index is saved back through DeviceTypeControl, so
 * the stored order follows what the list shows. A tap reports the row's position to the listener
 * and moves the check. remove shifts the check so it stays on a valid row.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.example.mydatabaseutil.table.DeviceTypeTable;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.control.DeviceTypeControl;
import com.elvadex.lifecube.device.DeviceUtils;

import java.util.List;

public class DeviceTypeAdapter<T> extends RecyclerView.Adapter<DeviceTypeAdapter.Vh> {

    private Context context;
    private int clickPosition=0;
    public List<T> datas;
    private OnItemClickListener listener;

    public DeviceTypeAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public DeviceTypeAdapter.Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceTypeAdapter.Vh(LayoutInflater.from(context).inflate(R.layout.item_main_device_type, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceTypeAdapter.Vh holder, final int position) {
        if (datas.get(position) instanceof DeviceTypeTable) {
            DeviceTypeTable deviceTypeTable = (DeviceTypeTable) datas.get(position);
            holder.btn.setText(DeviceUtils.getDeviceType(deviceTypeTable.getDeviceType(), context));

            // Runs on each bind, so rows shifted by an insert or remove are written again only
            // once they are rebound; when nothing differs, the database is not touched.
            if (deviceTypeTable.getPositionId() != position){
                deviceTypeTable.setPositionId(position);
                DeviceTypeControl.getInstance(context).createOrUpdate(deviceTypeTable);
            }

        } else {
            holder.btn.setText(datas.get(position).toString());
        }

        if (position==clickPosition){
            holder.btn.setChecked(true);
        }else{
            holder.btn.setChecked(false);
        }
        holder.btn.setTag(position);

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout.
                int position = holder.getAdapterPosition();
                // Without a listener a tap changes nothing, not even the check. Tapping the row
                // that is already checked still reports it and refreshes all rows.
                if (listener!=null && position != RecyclerView.NO_POSITION){
                    listener.onClick(position);
                    clickPosition = position;
                    notifyDataSetChanged();   //此处注意：当点击任何项，都会刷新所有项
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
        // A null list counts as zero rows.
        return (datas!=null)?datas.size():0;
    }

    public void add(T info) {
        int end = datas.size();
        datas.add(info);
        notifyItemInserted(end);
    }
    public void add(int position,T info) {
        datas.add(position,info);
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void remove(int position) {
        datas.remove(position);
        // The check stays on its item when an earlier row goes; when the checked row goes, the
        // row taking its place is checked, or the new last row if it was the last.
        if (position < clickPosition || (clickPosition > 0 && clickPosition == datas.size())) {
            clickPosition--;
        }
        notifyItemRemoved(position);
        // Example: with five rows and the check on 4, removing 1 moves the check to 3 and rebinds
        // from 1. Removing 4 instead leaves four rows, so the check moves to 3 and rebinding
        // starts at 3.
        notifyItemRangeChanged(Math.min(position, clickPosition), datas.size());
    }

     class Vh extends RecyclerView.ViewHolder {
        public RadioButton btn;
        public Vh(View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn_device_type);
        }
    }


}
