/*
 * Shows linkage entries as a single-choice list of radio buttons, where clickPosition marks the
 * checked row and starts at the first. An entry with id 0 is drawn as a red "new" row instead of
 * with its own text. A tap passes the position to the listener, moves the check there and rebinds
 * every row. remove shifts clickPosition so the check follows the list. The adapter copies
 * incoming lists into its own, so callers change it through getDatas, add and remove.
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
import com.elvadex.lifecube.entity.LockLinkageInfo;

import java.util.ArrayList;
import java.util.List;

public class LockLinkageAdapter extends RecyclerView.Adapter<LockLinkageAdapter.Vh> {
    private Context context;
    public List<LockLinkageInfo> datas = new ArrayList<>();
    //默认选中第一个
    private int clickPosition = 0;
    /**
     * The layout must hold a RadioButton with id rb; the three-argument constructor swaps in
     * another layout.
     */
    private int resource = R.layout.item_single_rb_vertical;

    public LockLinkageAdapter(Context context, List<LockLinkageInfo> datas) {
        this.context = context;
        if(datas != null && datas.size() > 0){
            this.datas.addAll(datas);
        }
    }

    public LockLinkageAdapter(Context context, List<LockLinkageInfo> datas, int res) {
        this.context = context;
        if (datas != null && datas.size() > 0) {
            this.datas.addAll(datas);
        }
        this.resource = res;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(resource, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(Vh vh, final int position) {

        // The id 0 row keeps its red text whether or not it is checked; other rows get white text
        // when checked and black otherwise.
        if(datas.get(position).getId() == 0){
            vh.btn.setText(R.string.new_text);
            vh.btn.setTextColor(Color.RED);
        }else {
            vh.btn.setText(datas.get(position).toString());
            if(position == clickPosition){
                vh.btn.setTextColor(Color.WHITE);
            }else {
                vh.btn.setTextColor(Color.BLACK);
            }

        }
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
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onClick(position);
                    // The listener runs before the check moves, so getClickPosition called inside
                    // it still returns the previous row. With no listener set, taps change nothing
                    // here.
                    clickPosition = position;
                    LockLinkageAdapter.this.notifyDataSetChanged();
                }

            }
        });


    }

    public List<LockLinkageInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<LockLinkageInfo> datas) {
        // Clears and then copies, so the list object callers got from getDatas stays the same one;
        // no rows are notified.
        this.datas.clear();
        if (datas != null && datas.size() > 0) {
            this.datas.addAll(datas);
        }
    }

    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    public void add(LockLinkageInfo data) {
        int position = datas.size();
        datas.add(data);
        notifyItemInserted(position);
    }

    public void add(int position, LockLinkageInfo data) {
        datas.add(position, data);
        notifyItemInserted(position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        // Does not rebind any rows, so the move shows only after a notify call.
        this.clickPosition = clickPosition;
    }

    public void remove(int position) {
        datas.remove(position);
        // The check stays on its item when an earlier row goes; when the checked row goes, the
        // row taking its place is checked, or the new last row if it was the last.
        if (position < clickPosition || (clickPosition > 0 && clickPosition == datas.size())) {
            clickPosition--;
        }
        notifyItemRemoved(position);
        // For example, with five rows and the last one checked, removing it leaves clickPosition
        // at 3, and starting at min(4, 3) rebinds the row that just became checked.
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
