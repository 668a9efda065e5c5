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
 * Horizontal single-choice list; the first item is checked until a click moves it.
 */
public class SingleRbHorizontalAdapter<T> extends RecyclerView.Adapter<SingleRbHorizontalAdapter.Vh> {
    private Context context;
    private int clickPosition = 0;
    public List<T> datas;
    private OnItemClickListener listener;

    private int resource = R.layout.item_single_rb_horizontal;

    public SingleRbHorizontalAdapter(Context context, List<T> datas) {
        this.context = context;
        // Shares the caller's list; a null list makes getItemCount throw.
        this.datas = datas;
    }

    public SingleRbHorizontalAdapter(Context context, List<T> datas, int resource) {
        this.context = context;
        this.datas = datas;
        this.resource = resource;
    }

    @Override
    public SingleRbHorizontalAdapter.Vh onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new SingleRbHorizontalAdapter.Vh(inflater.inflate(resource, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SingleRbHorizontalAdapter.Vh vh, final int position) {
        vh.btn.setText(datas.get(position).toString());

        // Both branches set the checked state so recycled views drop a stale check.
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
                // A click is ignored entirely without a listener, so selection only changes when
                // someone is listening.
                if (listener == null || position == RecyclerView.NO_POSITION) return;
                listener.onClick(position);
                clickPosition = position;
                // Full refresh so the old checked row is unchecked too.
                notifyDataSetChanged();
            }
        });

    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        // Does not redraw; call a notify method after it.
        this.clickPosition = clickPosition;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // Swaps the list without notifying the view.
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
        // The check stays on its item when an earlier row goes; when the checked row goes, the
        // row taking its place is checked, or the new last row if it was the last.
        if (position < clickPosition || (clickPosition > 0 && clickPosition == datas.size())) {
            clickPosition--;
        }
        notifyItemRemoved(position);
        // Rebinds later rows (and the new last row taking the check) so their checks and tags
        // stay right.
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
