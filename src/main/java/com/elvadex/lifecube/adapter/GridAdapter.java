/*
 * Lists items as a grid of text cells, each showing the item's toString, and reports taps by
 * position to a listener set through setOnItemClickListener. The list is held by reference, and
 * add and remove edit it while telling the list view which rows changed.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;

import java.util.List;

public class GridAdapter<T> extends RecyclerView.Adapter<GridAdapter.Vh> {
    private Context context;
    /**
     * Held by reference; getItemCount reads it, so it must not be null once the adapter is
     * attached to a list.
     */
    public List<T> datas;

    public GridAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(GridAdapter.Vh vh, final int position) {
        vh.tvContent.setText(datas.get(position).toString());
        // The tag holds the position this cell was bound at.
        vh.tvContent.setTag(position);


        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout.
                int position = vh.getAdapterPosition();
                if(listener != null && position != RecyclerView.NO_POSITION){
                    listener.onClick(position);
                }
            }
        });
        vh.tvContent.setVisibility(View.VISIBLE);
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // Swaps in the list without notifying, so the cells show the new items only after the
        // caller sends a notify call.
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(T data) {
        int position = datas.size();
        datas.add(data);
        notifyItemInserted(position);
    }

    public void add(int position, T data) {
        datas.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * Stays null until set, and taps are ignored while it is.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener l){
        this.listener = l;
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // Rebinds from the removed position onward so the shifted cells get tags with their new
        // positions.
        notifyItemRangeChanged(position, datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {
        public TextView tvContent;

        public Vh(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
