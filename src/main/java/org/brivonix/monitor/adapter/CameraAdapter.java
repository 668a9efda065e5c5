/*
 * Shows a list of items as radio buttons in a RecyclerView, keeping exactly one row checked
 * through clickPosition. onBindViewHolder labels each button with its item's toString, checks only
 * the row whose position equals clickPosition, and installs a click handler that reports the
 * position to the optional listener, then moves the check there and rebinds every row. add and
 * remove change the shared datas list and post the matching insert or remove notifications. remove
 * also shifts clickPosition so the check stays on the same item.
 */
package org.brivonix.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.elvadex.base.interfaces.OnItemClickListener;

import java.util.List;

import org.brivonix.monitor.R;

public class CameraAdapter<T> extends RecyclerView.Adapter<CameraAdapter.Vh> {

    /**
     * The adapter keeps the caller's list itself, not a copy. getItemCount reads its size, so the
     * list must be set before the adapter is bound.
     */
    public List<T> datas;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first row shows as checked before any click.
     */
    private int clickPosition = 0;
    /**
     * Default row layout. The second constructor replaces it, and any layout used must contain a
     * RadioButton with id btn_device_type, because Vh casts it.
     */
    private int resource = R.layout.item_camera;

    public CameraAdapter(Context context, List<T> datas) {
        this.context = context;
        if (datas != null) {
            this.datas = datas;
        }
    }

    public CameraAdapter(Context context, List<T> datas, int resource) {
        this.context = context;
        if (datas != null) {
            this.datas = datas;
        }
        this.resource = resource;
    }

    @Override
    public CameraAdapter<T>.Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(context).inflate(resource, parent, false));
    }

    @Override
    public void onBindViewHolder(CameraAdapter.Vh holder, final int position) {
        // The label comes from toString, so T decides the text shown.
        holder.btn.setText(datas.get(position).toString());
        if (position == clickPosition) {
            holder.btn.setChecked(true);
        } else {
            holder.btn.setChecked(false);
        }
        // The tag carries the bound position for code that only holds the button view.
        holder.btn.setTag(position);
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener sees the new position while clickPosition still holds the old
                    // one.
                    listener.onClick(position);
                }
                clickPosition = position;
                // A full rebind is needed so the previously checked row is unchecked. For example,
                // clicking row 3 while row 0 is checked rebinds both, and only row 3 stays
                // checked.
                notifyDataSetChanged();
            }
        });
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Replaces the list without notifying, so the caller must call a notify method afterwards.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(T item) {
        // The size is read before adding, which is the new item's index. With 4 items the item
        // lands at index 4.
        int index = datas.size();
        datas.add(item);
        notifyItemInserted(index);
    }

    public void add(int index, T item) {
        // index must lie between 0 and the current size, or the list throws before any
        // notification is sent.
        datas.add(index, item);
        notifyItemInserted(index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void remove(int position) {
        this.datas.remove(position);
        notifyItemRemoved(position);
        // clickPosition follows the checked item when a row before it is removed.
        if (position < clickPosition) {
            clickPosition--;
        }
        // Rows after the removed one shift down by one, and their bound positions (used by the
        // click handlers and the checked test) must be rebound.
        notifyItemRangeChanged(position, datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {
        public RadioButton btn;

        public Vh(View view) {
            super(view);
            btn = (RadioButton) view.findViewById(R.id.btn_device_type);
        }

    }
}
