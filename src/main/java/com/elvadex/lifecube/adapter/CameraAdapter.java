/*
 * Generic list adapter that draws each item's toString() in a single text row and sends clicks to
 * the OnItemClickListener by current adapter position. When an item is a RoomTable, binding also
 * stores the row's position as the room's positionId and saves the room through RoomControl, so
 * the stored room order follows the list order as rows are drawn. The add and remove methods edit
 * the shared list and notify the RecyclerView; setDatas only swaps the list and redraws nothing.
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

import java.util.List;

import org.brivonix.monitor.db.RoomControl;

public class CameraAdapter< T> extends RecyclerView.Adapter<CameraAdapter.Vh> {
    /**
     * Assigned straight from the caller, so edits made through this adapter are seen by the caller
     * too.
     */
    public List<T> datas;
    private Context context;
    private OnItemClickListener listener;

    public CameraAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_simple_text, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(final CameraAdapter.Vh holder, final int position) {
        holder.tvContent.setText(datas.get(position).toString());
        // The tag holds the position from this bind; a row shifted by an insert keeps its old tag
        // until it is rebound.
        holder.tvContent.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout.
                int position = holder.getAdapterPosition();
                if (listener!=null && position != RecyclerView.NO_POSITION){
                    listener.onClick(position);
                }
            }
        });
        // Persist the room's list position when it has changed
        if (datas.get(position) instanceof RoomTable){
            RoomTable room= (RoomTable) datas.get(position);
            // The room is written only when its stored position differs. For example, a room with
            // positionId 2 bound at row 1 gets 1 and is saved, and a later bind at row 1 writes
            // nothing.
            if (room.getPositionId()!=position){
                room.setPositionId(position);
                RoomControl.getInstance(context).createOrUpdate(room);
            }

        }
    }
    public List<T> getDatas(){
        return datas;
    }

    /**
     * No notify is sent, so the caller must refresh the view after swapping lists.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public void add(T t) {
        // The insert index is the old size; for example, 4 items give the new one position 4.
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
        // Rebinding from the removed position to the end updates the tags and, for rooms, the
        // positions stored on bind.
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
