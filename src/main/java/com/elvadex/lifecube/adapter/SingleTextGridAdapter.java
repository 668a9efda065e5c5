/*
 * Shows each item's toString in a grid cell and reports a tapped cell's position to the listener.
 * When an item is a RoomTable, binding also makes its stored positionId equal the position it is
 * shown at and saves the room through RoomControl, so the shown order is written back as rows are
 * rebound after add and remove. A list given to a constructor is used itself, not copied.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mydatabaseutil.table.RoomTable;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.monitor.db.RoomControl;

public class SingleTextGridAdapter<T> extends RecyclerView.Adapter<SingleTextGridAdapter.Vh> {
    private Context context;
    public List<T> datas = new ArrayList<>();
    private OnItemClickListener listener;


    private int resource = R.layout.item_simple_text;

    public SingleTextGridAdapter(Context context, List<T> datas) {
        this.context = context;
        // A null list keeps the empty ArrayList from the field, so getItemCount returns 0.
        if (datas != null) this.datas = datas;
    }

    public SingleTextGridAdapter(Context context, List<T> datas, int resource) {
        this.context = context;
        if (datas != null) this.datas = datas;
        this.resource = resource;
    }

    @Override
    public SingleTextGridAdapter.Vh onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new SingleTextGridAdapter.Vh(inflater.inflate(resource, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SingleTextGridAdapter.Vh vh, final int position) {
        vh.tvContent.setText(datas.get(position).toString());
        vh.tvContent.setTag(position);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout.
                int position = vh.getAdapterPosition();
                if (listener == null || position == RecyclerView.NO_POSITION) return;
                listener.onClick(position);

            }
        });
        // keep the stored room order in sync with the displayed position
        if (datas.get(position) instanceof RoomTable) {
            RoomTable table = (RoomTable) datas.get(position);
            // The save runs only when the stored value differs, so rebinding an unchanged room
            // writes nothing. Example: rooms at 0, 1 and 2; after remove(1) the room shown at 1
            // was at 2, is rebound, and is saved with positionId 1.
            if (table.getPositionId() != position){
                table.setPositionId(position);
                RoomControl.getInstance(context).createOrUpdate(table);
            }
        }
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // Replaces the list without notifying the list view; positionIds are rewritten only when
        // rows are bound again.
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(T data) {
        int cur = datas.size();
        datas.add(data);
        notifyItemInserted(cur);
    }

    public void add(int position, T data) {
        datas.add(position, data);
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemListener) {
        listener = onItemListener;
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows after the removed one is what rewrites their rooms' positionId.
        notifyItemRangeChanged(position, datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {
        public TextView tvContent;

        public Vh(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
