/*
 * Shows scene panels as a single-choice list of radio buttons in which only the row at
 * clickPosition is checked. The adapter keeps its own copy of the panels, filled by the
 * constructors and setDatas, and getDatas, add and remove all work on that copy. A tap reports the
 * row's position to the listener, moves clickPosition there and rebinds every row so the earlier
 * check clears. remove shifts clickPosition so the check follows the right item.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.entity.ScenePanel;

import java.util.ArrayList;
import java.util.List;

public class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.Vh> {
    private Context context;
    private int clickPosition = 0;
    /**
     * Filled by copying from the caller's list, so later changes to the caller's list do not reach
     * the adapter; a null or empty argument leaves it empty.
     */
    public List<ScenePanel> datas = new ArrayList<>();
    private OnItemClickListener listener;

    private int resource = R.layout.item_single_rb_vertical;

    public PanelAdapter(Context context, List<ScenePanel> datas) {
        this.context = context;
        if (datas != null && datas.size() > 0) this.datas.addAll(datas);
    }

    public PanelAdapter(Context context, List<ScenePanel> datas, int resource) {
        this.context = context;
        if (datas != null && datas.size() > 0) this.datas.addAll(datas);
        this.resource = resource;
    }

    @Override
    public PanelAdapter.Vh onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new PanelAdapter.Vh(inflater.inflate(resource, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PanelAdapter.Vh vh, final int position) {
        String name = datas.get(position).getName();
        // A panel with no name shows the new_text string in red whether or not it is checked; a
        // named panel is white when checked and black otherwise.
        if (name == null) {
            vh.btn.setText(R.string.new_text);
            vh.btn.setTextColor(Color.RED);
        } else {
            vh.btn.setText(name);
            if (position == clickPosition)
                vh.btn.setTextColor(Color.WHITE);
            else vh.btn.setTextColor(Color.BLACK);
        }

        if (position == clickPosition)
            vh.btn.setChecked(true);
        else vh.btn.setChecked(false);
        vh.btn.setTag(position);
        vh.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout.
                int position = vh.getAdapterPosition();
                if (listener == null || position == RecyclerView.NO_POSITION) return;
                // The listener runs before clickPosition moves, so getClickPosition called inside
                // it still returns the previously checked row; with no listener set the check does
                // not move.
                listener.onClick(position);
                clickPosition = position;
                notifyDataSetChanged();
            }
        });


    }

    public List<ScenePanel> getDatas() {
        return datas;
    }

    /**
     * Replaces the contents without notifying the list view, so the caller must refresh it;
     * clickPosition is left as it was.
     */
    public void setDatas(List<ScenePanel> datas) {
        this.datas.clear();
        if (datas != null && datas.size() > 0) this.datas.addAll(datas);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public void add(ScenePanel data) {
        int cur = datas.size();
        datas.add(data);
        notifyItemInserted(cur);
    }

    public void add(int position, ScenePanel data) {
        datas.add(position, data);
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemListener) {
        listener = onItemListener;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Nothing is rebound here; the check shows on the new row only after the caller notifies the
     * list view.
     */
    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void remove(int position) {
        datas.remove(position);
        // The check stays on its item when an earlier row goes; when the checked row goes, the
        // row taking its place is checked, or the new last row if it was the last.
        if (position < clickPosition || (clickPosition > 0 && clickPosition == datas.size())) {
            // Example: with five rows and the check on row 2, removing row 0 moves the check to 1
            // and rebinds from row 0; with three rows and the check on the last row 2, removing
            // row 2 leaves two rows, so the check moves to row 1.
            clickPosition--;
        }
        notifyItemRemoved(position);
        // Rows after the removed one (and the new last row taking the check) are rebound so their
        // checks and tags show their new positions.
        notifyItemRangeChanged(Math.min(position, clickPosition), datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {
        public RadioButton btn;

        public Vh(View view) {
            super(view);
            btn = (RadioButton) view.findViewById(R.id.rb);
        }
    }
}
