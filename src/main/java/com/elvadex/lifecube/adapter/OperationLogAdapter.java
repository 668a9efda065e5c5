/*
 * Lists operation log records, each with a formatted time and a line naming the phone number and
 * the device acted on. The device name is looked up in DataCache under the current gateway id from
 * AppCache. When no stored device matches, it falls back to the name of the device type. Taps
 * report the row's position to an optional listener.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.Cmd;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.util.TimeUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.entity.OperationLogInfo;

import java.util.List;

public class OperationLogAdapter extends RecyclerView.Adapter<OperationLogAdapter.Vh> {
    private Context context;
    public List<OperationLogInfo> datas;
    private AppCache appCache;
    /**
     * Both caches are fetched once, at construction, while the gateway id is read again at each
     * bind.
     */
    private DataCache dataCache;

    public OperationLogAdapter(Context context, List<OperationLogInfo> datas) {
        this.context = context;
        this.datas = datas;
        appCache = AppCache.getInstance();
        dataCache = DataCache.getInstance(context);
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_operation_log, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(Vh vh, final int position) {
        OperationLogInfo info = datas.get(position);

        String gwid = appCache.getGwid();
        String date = TimeUtil.showYMDHMS(info.getRecordTime());
        String name = "";

        // Sector types are checked first, so a type in that list takes this branch even if it
        // would match a later one.
        if(Cmd.getSectorList().contains(info.getDeviceType())){
            SectorDeviceTable deviceByDidAndGwid = dataCache.getSectorDeviceByDidAndGwid(gwid, info.getDeviceCode());
            if(deviceByDidAndGwid != null){
                // The third format argument is an empty string in every branch.
                name = context.getString(R.string.operation_log_info , info.getTelphone() , deviceByDidAndGwid.toString() , "");
            }else {
                name = context.getString(R.string.operation_log_info , info.getTelphone() , DeviceUtils.getDeviceType(info.getDeviceType(), context ) , "");
            }
        }else if( info.getDeviceType() == 3 || info.getDeviceType() == 6){
            // log types 3 and 6 are shown with the names of device types 125 and 121
            name = context.getString(R.string.operation_log_info , info.getTelphone(), DeviceUtils.getDeviceType(info.getDeviceType() == 3 ? 125 : 121 , context) , "");
        }else if(Cmd.getMainDeviceType().contains(info.getDeviceType())){
            // Main device types are looked up by code, gateway id and type together.
            DeviceTable deviceByCodeAndGwidAndType = dataCache.getDeviceByCodeAndGwidAndType(info.getDeviceCode(), gwid, info.getDeviceType());
            if(deviceByCodeAndGwidAndType != null){
                name = context.getString(R.string.operation_log_info , info.getTelphone() , deviceByCodeAndGwidAndType.toString() , "");
            }else {
                name = context.getString(R.string.operation_log_info , info.getTelphone() , DeviceUtils.getDeviceType(info.getDeviceType(), context ) , "");
            }
        }

        // A type that matches no branch leaves the name empty.
        vh.tvName.setText(name);
        vh.tvDate.setText(date);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // Passes the position this row was bound at, not its current adapter position.
                    listener.onClick(position);
                }
            }
        });
    }

    public List<OperationLogInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<OperationLogInfo> datas) {
        // Replaces the list by reference without notifying the list view.
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener l){
        this.listener = l;
    }

    class Vh extends RecyclerView.ViewHolder {
        public TextView tvDate;
        public TextView tvName;

        public Vh(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
