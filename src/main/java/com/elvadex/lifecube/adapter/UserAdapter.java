/*
 * Lists items in a RecyclerView, each row showing the item's toString text plus an admin or user
 * icon when the item is a GatewayUserTable. Row taps go to the OnItemClickListener with the row's
 * current position, and add and remove edit datas in place and notify the matching rows.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mydatabaseutil.table.GatewayUserTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAdapter<T> extends RecyclerView.Adapter<UserAdapter.Vh> {
    public List<T> datas;
    /**
     * Filled once at construction with the gateway id from AppCache under the key c_gwid.
     */
    private Map<String, Object> roomProperties = new HashMap<>();
    private OnItemClickListener listener;
    private Context context;

    public UserAdapter(Context context, List<T> list) {
        this.context = context;
        this.datas = list;
        roomProperties.put("c_gwid", AppCache.getInstance().getGwid());

    }

    /**
     * Last tapped row position, set in each row's click handler.
     */
    private int clickPosition = 0;

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(context).inflate(R.layout.item_childmember, parent, false));
    }

    @Override
    public void onBindViewHolder(UserAdapter.Vh holder, final int position) {
        holder.textView.setText(datas.get(position).toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, as an insert or remove does not rebind the rows it
                // shifts; NO_POSITION until the list's next layout.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                clickPosition = position;
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        if (datas.get(position) instanceof GatewayUserTable) {
            // Type 1 gets the admin icon and any other type the user icon; items of other classes
            // leave the image as inflated or recycled.
            if (((GatewayUserTable) datas.get(position)).getType() == 1) {
                holder.imageView.setImageResource(R.drawable.icon_admin);
            } else {
                holder.imageView.setImageResource(R.drawable.icon_user);
            }
        }
    }


    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // Replaces the list without notifying, so rows refresh only once the caller notifies the
        // adapter.
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    public void add(T t) {
        // Index taken before adding, so with three items the new one is notified at 3.
        int position = this.datas.size();
        datas.add(t);
        notifyItemInserted(position);

    }

    /**
     * position must lie in 0..size, or List.add throws IndexOutOfBoundsException.
     */
    public void add(int position, T t) {
        datas.add(position, t);
        notifyItemInserted(position);

    }

    class Vh extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;


        public Vh(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_name);
            imageView = (ImageView) itemView.findViewById(R.id.iv_face);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from position onward after the removal.
        notifyItemRangeChanged(position, datas.size());
    }
}
