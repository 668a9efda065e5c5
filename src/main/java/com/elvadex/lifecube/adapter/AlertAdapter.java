/*
 * Lists AlertTable rows, showing for each the name, type and room of the device that raised it,
 * looked up through DataCache by gateway id and address code, along with the alert's time. Alerts
 * created less than a minute before the first row's time are drawn in red and the rest in black.
 * The row at curClickIndex is disabled; setCurClickIndex changes that index but redraws nothing
 * itself. Clicks reach the OnItemClickListener with the position the row was bound at.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mydatabaseutil.table.AlertTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.util.TimeUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceUtils;

import java.util.List;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.Vh> {
    private OnItemClickListener listener;
    public List<AlertTable> datas;
    private Context context;
    /**
     * Position of the row drawn disabled; it starts at 0, so the first row is disabled until
     * another index is set and the rows are rebound.
     */
    private int curClickIndex = 0;
    private DataCache dataCache;
    /**
     * Overwritten from row 0 on every bind, so it is never older than the current first alert.
     */
    private long lastDataTime;

    public AlertAdapter(Context context, List<AlertTable> datas) {
        this.context = context;
        this.datas = datas;
        dataCache = DataCache.getInstance(context);
    }



    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alert, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(final AlertAdapter.Vh holder, final int position) {
        AlertTable table = datas.get(position);
        // The gateway id becomes a String by concatenation; a null result means the cache has no
        // such device, which the branch below handles.
        SectorDeviceTable deviceTable= dataCache.getSectorDeviceByDidAndGwid(table.getGatewayId()+"",table.getAddrCode());
        long date =datas.get(position).getCreateTime();
        // The reference time is the first row's, read at every bind since row 0 is not rebound
        // when the list changes off screen; this assumes the list starts with the newest alert.
        lastDataTime=datas.get(0).getCreateTime();
        boolean isRecent = false;
        // Worked example: with the first alert at 1,000,000 ms, an alert at 950,000 ms gives
        // 1,010,000 > 1,000,000 and is red, while one at 930,000 ms gives 990,000 and is black.
        if (date+60000>lastDataTime){
            isRecent = true;//一分钟前到现在的
        }
        // A disabled row gets no click callback, so the marked alert cannot be clicked again; both
        // branches are needed because holders are recycled.
        if (curClickIndex == position) {
            holder.itemView.setEnabled(false);
        }else{
            holder.itemView.setEnabled(true);
        }
        if (deviceTable!=null) {
            holder.tvName.setText(context.getString(R.string.device_name)+deviceTable.getName());
            holder.tvType.setText(context.getString(R.string.device_type)+ DeviceUtils.getDeviceType(deviceTable.getdType(),context));
            holder.tvPosition.setText(context.getString(R.string.distribution_area)+ dataCache.getRoomName(deviceTable.getRoom()));
        }else{
            holder.tvName.setText(R.string.device_deleted);
            holder.tvType.setText("");
            holder.tvPosition.setText("");
        }
        holder.tvDate.setText(TimeUtil.showYMDHMS(date));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        // Both branches set all four colours, since a recycled row may still be red from an
        // earlier alert.
        int color = isRecent==true ? Color.RED:Color.BLACK;
        if (isRecent){
            holder.tvName.setTextColor(color);
            holder.tvType.setTextColor(color);
            holder.tvPosition.setTextColor(color);
            holder.tvDate.setTextColor(color);
        }else{
            holder.tvName.setTextColor(Color.BLACK);
            holder.tvType.setTextColor(Color.BLACK);
            holder.tvPosition.setTextColor(Color.BLACK);
            holder.tvDate.setTextColor(Color.BLACK);
        }
    }

    public List<AlertTable> getDatas() {
        return datas;
    }
    public int getCurClickIndex() {
        return curClickIndex;
    }

    public void setCurClickIndex(int curClickIndex) {
        this.curClickIndex = curClickIndex;
    }
    /**
     * Only swaps the list reference; no notify is sent, so the caller must refresh the view.
     */
    public void setDatas(List<AlertTable> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    class Vh extends RecyclerView.ViewHolder {
        public TextView tvDate;
        public TextView tvName;
        public TextView tvPosition;
        public TextView tvType;

        public Vh(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPosition = (TextView) itemView.findViewById(R.id.tv_position);
            tvType= (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
