/*
 * Shows rooms as a row of radio buttons labelled with each item's toString, with clickPosition
 * marking the checked room, the first by default. A tap on a different room tells the listener, if
 * one is set, then moves the check and rebinds all rows. remove shifts clickPosition so the check
 * follows the list. The list is held by reference.
 */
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

public class MainRoomAdapter<T> extends RecyclerView.Adapter<MainRoomAdapter.Vh> {
    private Context context;
    public List<T> datas;
    private int clickPosition = 0;

    public MainRoomAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_room, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(MainRoomAdapter.Vh vh, final int position) {

        vh.btn.setText(datas.get(position).toString());
        if(position == clickPosition){
            vh.btn.setChecked(true);
        }else {
            vh.btn.setChecked(false);
        }

        vh.btn.setTag(position);

        vh.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout.
                int position = vh.getAdapterPosition();
                // A tap on the room already checked does nothing, so the listener fires only when
                // the choice changes.
                if(clickPosition == position || position == RecyclerView.NO_POSITION){
                    return;
                }
                if (listener != null) {
                    listener.onClick(position);
                }
                // The check moves even when no listener is set.
                clickPosition = position;
                MainRoomAdapter.this.notifyDataSetChanged();
            }
        });


    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // Replaces the list by reference, without notifying and without resetting clickPosition.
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

    private OnItemClickListener listener;

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public void remove(int position) {
        datas.remove(position);
        // The check stays on its item when an earlier row goes; when the checked row goes, the
        // row taking its place is checked, or the new last row if it was the last.
        if (position < clickPosition || (clickPosition > 0 && clickPosition == datas.size())) {
            clickPosition--;
        }
        notifyItemRemoved(position);
        // For example, with rows A to E and D checked at 3, removing B drops clickPosition to 2,
        // still on D, and rebinds from index 1.
        notifyItemRangeChanged(Math.min(position, clickPosition), datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {


        public RadioButton btn;

        public Vh(View itemView) {
            super(itemView);
            btn = (RadioButton) itemView.findViewById(R.id.rb);
        }
    }

}
