/*
 * Shows each item's toString text on a button in a list, with no click handling. The adapter holds
 * the caller's list itself rather than a copy, so add and remove change that list and then tell
 * the list view which row was inserted or removed.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvadex.lifecube.R;

import java.util.List;

public class RoomAdapter<T> extends RecyclerView.Adapter<RoomAdapter.Vh> {
    private Context context;
    public List<T> stringList;

    public RoomAdapter(Context context, List<T> stringList) {
        this.context = context;
        this.stringList = stringList;
    }

    @Override
    public RoomAdapter.Vh onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);

        return new RoomAdapter.Vh(inflater.inflate(R.layout.item_main_device_type, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RoomAdapter.Vh vh, final int position) {

        vh.btn.setText(stringList.get(position).toString());


    }


    @Override
    public int getItemCount() {
        return stringList.size();
    }

    public void add(T data) {
        int cur = stringList.size();
        stringList.add(data);
        // The item is appended, so its position is the size the list had before the add.
        notifyItemInserted(cur);
    }

    public void add(int position, T data) {
        stringList.add(position, data);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        stringList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so each shows the item now at its position;
        // removing row 1 of four moves rows 2 and 3 to positions 1 and 2.
        notifyItemRangeChanged(position, stringList.size());
    }

    class Vh extends RecyclerView.ViewHolder {
        public Button btn;

        public Vh(View view) {
            super(view);
            btn = (Button) view.findViewById(R.id.btn_device_type);
        }
    }
}
