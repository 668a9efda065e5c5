/*
 * Shows scenes in a grid, each cell with the item's toString text and a scene icon. A tap on a
 * cell, its delete button or its edit button reports the cell's position to the matching listener.
 * Whether the edit area shows is decided from AppCache at each bind: admins see it, and for them
 * the last item is drawn as the add entry with the edit area hidden. The adapter works on the
 * caller's list directly.
 */
package com.elvadex.lifecube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvadex.base.AppCache;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.lifecube.R;

import java.util.List;

public class SceneGridAdapter<T> extends RecyclerView.Adapter<SceneGridAdapter.Vh> {
    private Context context;
    public List<T> datas;
    private OnItemClickListener listener;
    private OnItemClickListener delListener;
    private OnItemClickListener editListener;
    private AppCache appCache;

    public SceneGridAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        appCache = AppCache.getInstance();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new Vh(inflater.inflate(R.layout.item_scene, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SceneGridAdapter.Vh vh, final int position) {
        vh.tvContent.setText(datas.get(position).toString());
        // The tag holds the position at bind time and is not read by this adapter; the click
        // handlers below take the position from the holder instead.
        vh.tvContent.setTag(position);
        // Click handlers read the row's position at the tap, as an insert or remove does not
        // rebind the rows it shifts; it is NO_POSITION until the list's next layout.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = vh.getAdapterPosition();
                if (listener == null || position == RecyclerView.NO_POSITION) return;
                listener.onClick(position);

            }
        });
        // isAdmin is read at every bind, so a change of role shows only after rows are rebound;
        // visibility is set both ways because holders are reused across rows.
        if (appCache.isAdmin()) {
            vh.editView.setVisibility(View.VISIBLE);
        } else vh.editView.setVisibility(View.GONE);
        // The delete and edit buttons get handlers even while the edit area is hidden; each does
        // nothing while its listener is unset.
        vh.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = vh.getAdapterPosition();
                if (delListener == null || position == RecyclerView.NO_POSITION) return;
                delListener.onClick(position);
            }
        });
        vh.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = vh.getAdapterPosition();
                if (editListener == null || position == RecyclerView.NO_POSITION) return;
                editListener.onClick(position);
            }
        });
        // for admins the last item is the "add scene" entry
        if (appCache.isAdmin() && position == datas.size() - 1) {
            // This runs after the visibility step above and overrides it for the add entry;
            // INVISIBLE keeps the edit area's space in the cell, unlike GONE. Example: an admin
            // with four items sees items 0 to 2 as scenes and item 3 with the add icon.
            vh.imageView.setImageResource(R.drawable.icon_add_scene);
            vh.editView.setVisibility(View.INVISIBLE);
        } else vh.imageView.setImageResource(R.drawable.icon_scene);
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // Replaces the list without notifying the list view; the caller must refresh it.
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

    public void setDelListener(OnItemClickListener onItemListener) {
        delListener = onItemListener;
    }

    public void setEditListener(OnItemClickListener onItemListener) {
        editListener = onItemListener;
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // Rebinding the following rows refreshes their tags, and for admins it moves the add icon
        // onto the new last row.
        notifyItemRangeChanged(position, datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public ImageView imageView;
        public Button btnEdit;
        public Button btnDel;
        public View editView;

        public Vh(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            imageView = (ImageView) view.findViewById(R.id.iv);
            editView = view.findViewById(R.id.view_edit);
            btnEdit = (Button) view.findViewById(R.id.btn_edit);
            btnDel = (Button) view.findViewById(R.id.btn_delete);
        }
    }
}
