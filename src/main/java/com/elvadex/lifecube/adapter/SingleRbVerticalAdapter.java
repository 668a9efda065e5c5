package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.example.mydatabaseutil.table.DeviceTypeTable;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.device.DeviceUtils;

import java.util.List;

/**
 * Vertical single-choice list; the first item is checked until a click moves it.
 */
public class SingleRbVerticalAdapter<T> extends RecyclerView.Adapter<SingleRbVerticalAdapter.Vh> {
    private Context context;
    private int clickPosition = 0;
    public List<T> datas;
    private OnItemClickListener listener;

    private int resource = R.layout.item_single_rb_vertical;

    public SingleRbVerticalAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public SingleRbVerticalAdapter(Context context, List<T> datas, int resource) {
        this.context = context;
        this.datas = datas;
        this.resource = resource;
    }

    @Override
    public SingleRbVerticalAdapter.Vh onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new SingleRbVerticalAdapter.Vh(inflater.inflate(resource, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SingleRbVerticalAdapter.Vh vh, final int position) {
        // Device-type rows show a readable type name instead of toString().
        if (datas.get(position) instanceof DeviceTypeTable) {
            DeviceTypeTable t = (DeviceTypeTable) datas.get(position);
            vh.btn.setText(DeviceUtils.getDeviceType(t.getDeviceType(), context));
        } else
            vh.btn.setText(datas.get(position).toString());

        // Setting both states clears stale checks on recycled views.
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
                // Without a listener the click changes nothing.
                if (listener == null || position == RecyclerView.NO_POSITION) return;
                listener.onClick(position);
                clickPosition = position;
                // Full refresh so both the old and new rows are redrawn.
                notifyDataSetChanged();
            }
        });


    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // Null is allowed here because getItemCount treats null as empty, but add and remove still
        // throw on it.
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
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
        // Rebinding later rows (and the new last row taking the check) keeps their checks and
        // tags correct.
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
