package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;

import java.util.List;

/**
 * Single-choice list of names: exactly one row shows checked, the one at clickPosition, which
 * starts at the first row.
 */
public class DeviceNameAdapter<T> extends RecyclerView.Adapter<DeviceNameAdapter.Vh> {

    private Context context;
    private int clickPosition=0;
    public List<T> datas;
    private OnItemClickListener listener;

    public DeviceNameAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public DeviceNameAdapter.Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceNameAdapter.Vh(LayoutInflater.from(context).inflate(R.layout.item_device_name, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceNameAdapter.Vh holder, final int position) {
        // Rows show each item's toString, so T decides the label text.
        holder.btn.setText(datas.get(position).toString());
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
                // Tapping the row that is already checked does nothing, so the listener never
                // fires twice for the same choice.
                if(clickPosition == position || position == RecyclerView.NO_POSITION){
                    return;
                }
                if (listener!=null){
                    listener.onClick(position);
                }

                // The position is stored only after the listener runs, so during the callback
                // getClickPosition still returns the previous choice.
                clickPosition = position;
                // Every row is rebound so the old checked row clears and the new one checks.
                notifyDataSetChanged();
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
    public void add(int position,T info) {
        datas.add(position,info);
        notifyItemInserted(position);
    }

    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Does not refresh the list; call notifyDataSetChanged afterwards for the checks to move.
     */
    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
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
        // Rows from the removed one on (and the new last row taking the check) are rebound, so
        // their checks and tags show their new positions.
        notifyItemRangeChanged(Math.min(position, clickPosition), datas.size());
    }

     class Vh extends RecyclerView.ViewHolder {
        public RadioButton btn;
        public Vh(View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.tv_device_name);
        }
    }

}
