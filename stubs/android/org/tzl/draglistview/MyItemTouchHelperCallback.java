/*
 * Stand-in for org.tzl.draglistview.MyItemTouchHelperCallback (a drag-to-reorder helper from an
 * outside library), which no registry serves here. Only the members the app calls.
 */
package org.tzl.draglistview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

/**
 * ItemTouchHelper callback that lets the user drag list items into a new order; the order of the
 * list given to setDatas follows the drag.
 */
public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private List datas;

    public void setDatas(List datas) {
        this.datas = datas;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (datas == null || from < 0 || to < 0 || from >= datas.size() || to >= datas.size()) {
            return false;
        }
        Collections.swap(datas, from, to);
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
