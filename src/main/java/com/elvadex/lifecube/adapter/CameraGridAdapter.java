/*
 * Generic grid adapter that draws each item's toString() in a cell, except the final cell, which
 * hides its text and shows an add image instead. The list's last entry is therefore shown only as
 * that add cell, whatever it holds. Clicks on any cell, the add cell included, reach the
 * OnItemClickListener by current adapter position. The add and remove methods edit the shared list
 * and notify the RecyclerView; setDatas swaps the list without a refresh.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;

import java.util.List;

public class CameraGridAdapter<T> extends RecyclerView.Adapter<CameraGridAdapter.Vh> {
    public List<T> datas;
    private Context context;
    private OnItemClickListener listener;


    public CameraGridAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_camera_grid, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(final CameraGridAdapter.Vh holder, final int position) {
        holder.tvContent.setText(datas.get(position).toString());
        // The tag holds this bind's position, which goes stale for cells shifted by an insert
        // until they are rebound.
        holder.tvContent.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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

        // The last item shows the add icon instead of text
        if (position==datas.size()-1){
            holder.ivAdd.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.GONE);
        }else{
            holder.ivAdd.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
        }

    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Only swaps the list reference; the caller must refresh the view afterwards.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public void add(T t) {
        // The insert index is the old size; for example, 4 cells give the new item position 4,
        // making it the last cell.
        int pos = datas.size();
        datas.add(t);
        notifyItemInserted(pos);
    }

    /**
     * position may run from 0 to size, or List.add throws before any notify.
     */
    public void add(int position, T t) {
        datas.add(position, t);
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // Rebinding from the removed position to the end updates the tags and moves the add icon
        // if the last item changed.
        notifyItemRangeChanged(position, datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public ImageView ivAdd;

        public Vh(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivAdd= (ImageView) itemView.findViewById(R.id.iv_add);

        }
    }
}
