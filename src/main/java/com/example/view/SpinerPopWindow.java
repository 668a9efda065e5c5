/*
 * Popup drop-down list backed by a caller-owned List. The constructor inflates the window layout,
 * wires a ListView to the inner adapter and passes taps straight to the given listener. Because
 * setList and notifyData are split, the caller swaps the items first and then refreshes the rows.
 */
package com.example.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.spinnertest.R;

import java.util.List;

/**
 * Drop-down list shown under a view (showAsDropDown); each row shows its item's toString() and a
 * tap goes to the given OnItemClickListener with the row's position.
 */
public class SpinerPopWindow<T> extends PopupWindow {
    private LayoutInflater inflater;
    private List<T> list;
    /**
     * The adapter reads list on every call, so a replaced list shows up at the next refresh.
     */
    private MyAdapter adapter;

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        View view = inflater.inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        // Both sizes wrap content, so the popup is as wide as its widest row.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events, so Back can close it.
        setFocusable(true);
        // A background lets a touch outside the list close the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The listener's position is the index into the current list, and getItemId returns that
        // same value.
        listView.setOnItemClickListener(clickListener);
    }

    /**
     * Replaces the items; call notifyData() to show them.
     */
    public void setList(List<T> list) {
        // Keeps the reference without copying; later changes to that list show up once the adapter
        // refreshes.
        this.list = list;
    }

    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows no rows rather than failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spiner_item_layout, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            // String.valueOf shows a null item as "null" instead of throwing.
            tvName.setText(String.valueOf(list.get(position)));
            return convertView;
        }
    }
}
