/*
 * Shows DeviceTable entries in MainActivity as tiles with a name, an icon picked from the device's
 * dType, state and sync, a background chosen by state, and a corner badge showing the sync count.
 * A state of 0 draws the tile grey, and clicking such a tile opens MainActivity's single-button
 * dialog, whose positive button calls gotoMall. For any other state, a click starts a control
 * activity picked by dType and passes the DeviceTable as the "info" extra; types with no matching
 * branch start nothing. Each bind reads the DeviceTable afresh, so changes to an entry show on its
 * next bind.
 */
package com.elvadex.lifecube.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.lifecube.view.newdc.ControlArcActivity;
import com.elvadex.lifecube.view.newdc.ControlCurtainsActivity;
import com.elvadex.lifecube.view.newdc.ControlLampActivity;
import com.elvadex.lifecube.view.newdc.ControlLockActivity;
import com.elvadex.lifecube.view.newdc.ControlTvActivity;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Vh> {
    /**
     * Serves as the inflater context and also supplies the dialog, mall navigation, resources and
     * startActivity, which is why a MainActivity is required rather than any Context.
     */
    private MainActivity baseActivity;
    public List<DeviceTable> datas;


    public DeviceAdapter(MainActivity baseActivity, List<DeviceTable> datas) {
        this.baseActivity = baseActivity;
        this.datas = datas;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_main_device, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(final Vh holder, final int position) {
        DeviceTable table = datas.get(position);
        holder.tvName.setText(table.toString());
        setImage(holder, table);
        // State 0 gets the grey background and grey text whatever the type.
        if (table.getState() == 0) {
            holder.view.setBackgroundResource(R.drawable.device_item_bg1);
            holder.tvName.setTextColor(baseActivity.getResources().getColor(R.color.gray_font));
        } else {
            int dtype = table.getdType();
            holder.view.setBackgroundResource(R.drawable.device_item_bg);
            // For these six types the text is grey when sync is 0 or below and primary colour when
            // above; for example, 0X81 with sync 3 is primary and with sync 0 is grey. Every other
            // type with a nonzero state always gets primary text.
            if (dtype == 0X81
                    || dtype == 0X83
                    || dtype == 0X90
                    || dtype == 0X91
                    || dtype == 0X7b
                    || dtype == 0X7c
                    ) {
                //开灯，开插座，支持采集并没采集到数据，字体处理为灰色。
                if (table.getSync() <= 0) {
                    holder.tvName.setTextColor(baseActivity.getResources().getColor(R.color.gray_font));
                } else {
                    holder.tvName.setTextColor(baseActivity.getResources().getColor(R.color.colorPrimary));
                }
            } else {
                holder.tvName.setTextColor(baseActivity.getResources().getColor(R.color.colorPrimary));
            }
        }
        // A new listener is bound to this bind's DeviceTable, replacing the one a recycled holder
        // carried, so a click acts on the entry the tile shows.
        holder.itemView.setOnClickListener(new MyClickListener(datas.get(position)));

    }

    /**
     * Picks the icon by dType. For 0X81, 0X83, 0X90, 0X91, 0X7b and 0X7c the normal icon appears
     * only when state is nonzero and sync is above 0, and the pro icon otherwise. 0X82 has three
     * icons. The remaining listed types have one icon for state 0 and another for any other state.
     * It then shows sync as a corner badge when sync is above 0.
     */
    private void setImage(Vh holder, DeviceTable table) {

        switch (table.getdType()) {
            case 0X81:
                // For example, state 1 with sync 0 and state 0 with any sync both give
                // icon_light_pro; only a nonzero state with sync above 0, such as 2, gives
                // icon_light_normal.
                if (table.getState() != 0) {
                    if (table.getSync() <= 0) {
                        holder.ivDevice.setImageResource(R.drawable.icon_light_pro);
                    } else {
                        holder.ivDevice.setImageResource(R.drawable.icon_light_normal);
                    }
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_light_pro);
                }
                break;
            case 0X82:
                // State 0 gives the empty icon; otherwise sync of 0 or below gives the closed icon
                // and sync above 0 the open one.
                if (table.getState() == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_curtains_empty);
                } else {
                    if (table.getSync() <= 0) {
                        holder.ivDevice.setImageResource(R.drawable.icon_curtains_close);
                    } else {
                        holder.ivDevice.setImageResource(R.drawable.icon_curtains_open);
                    }
                }
                break;
            // These three types share the socket icons under the same state and sync rule as 0X81.
            case 0X83:
            case 0X90:
            case 0X91:
                if (table.getState() != 0) {
                    if (table.getSync() <= 0) {
                        holder.ivDevice.setImageResource(R.drawable.icon_socket_pro);
                    } else {
                        holder.ivDevice.setImageResource(R.drawable.icon_socket_normal);
                    }
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_socket_pro);
                }
                break;

            case 0X79:
                if (table.getState() == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_arc_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_arc_normal);
                }
                break;
            case 0X7d:
                if (table.getState() == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_tv_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_tv_normal);
                }
                break;
            case 0X7f:
                if (table.getState() == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_camera_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_camera_normal);
                }
                break;
            case 0X7e:
                if (table.getState() == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_purifier_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_purifier_normal);
                }
                break;
            case 0X7a:
                if (table.getState() == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_fenweidneg_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_fenweidneg_normal);
                }
                break;
            case 0X87:
                if (table.getState() == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_door_lock_pre);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_door_lock_normal);
                }
                break;
            case 0X9D:
                if (table.getState() == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_window_close);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_window_open);
                }
                break;

            case 0X7b:
                if (table.getState() != 0) {
                    //并没采集到数据
                    if (table.getSync() <= 0) {
                        holder.ivDevice.setImageResource(R.drawable.icon_diaodeng_pro);
                    } else {
                        holder.ivDevice.setImageResource(R.drawable.icon_diaodeng_normal);
                    }
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_diaodeng_pro);
                }
                break;
            case 0X7c:
                if (table.getState() != 0) {
                    //并没采集到数据
                    if (table.getSync() <= 0) {
                        holder.ivDevice.setImageResource(R.drawable.icon_shedeng_pro);
                    } else {
                        holder.ivDevice.setImageResource(R.drawable.icon_shedeng_normal);
                    }
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_shedeng_pro);
                }
                break;
            // Unlisted types show no icon, as the layout has none, rather than a recycled row's.
            default:
                holder.ivDevice.setImageDrawable(null);
                break;
        }
        // Visibility is set in both branches so a recycled tile does not keep an old count; for
        // example, sync 5 shows "5" and sync -1 hides the badge.
        if (table.getSync() <= 0) {
            holder.tvCornerMarker.setVisibility(View.GONE);
        } else {
            holder.tvCornerMarker.setText(table.getSync() + "");
            holder.tvCornerMarker.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(DeviceTable table) {
        // The insert index is the old size, so the new tile is appended at the end.
        int pos = datas.size();
        datas.add(table);
        notifyItemInserted(pos);
    }

    /**
     * position may run from 0 to size, or List.add throws before any notify.
     */
    public void add(int position, DeviceTable table) {
        datas.add(position, table);
        notifyItemInserted(position);
    }

    /**
     * Returns the list itself, so a caller's edits to it need their own notify call.
     */
    public List<DeviceTable> getDatas() {
        return datas;
    }

    /**
     * Only swaps the list reference; no notify is sent.
     */
    public void setDatas(List<DeviceTable> datas) {
        this.datas = datas;
    }

    /**
     * Rows from the removed position onward are rebound, so each later tile gets a listener for
     * its new entry.
     */
    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datas.size());
    }

    /**
     * Bound to one DeviceTable; onClick reads its state and dType at click time, so an entry
     * changed after binding is handled with its new values.
     */
    class MyClickListener implements View.OnClickListener {
        private DeviceTable deviceTable;
        int state = -1;

        public MyClickListener(DeviceTable deviceTable) {
            this.deviceTable = deviceTable;
        }

        public MyClickListener(DeviceTable deviceTable, int state) {
            this.deviceTable = deviceTable;
            this.state = state;
        }

        @Override
        public void onClick(View view) {
            // A null entry makes the click do nothing.
            if (deviceTable == null) return;

            // State 0 ends the click at the mall dialog, and no control activity is started.
            if (deviceTable.getState() == 0) {
                baseActivity.showSingleBtnDialog(baseActivity.getString(R.string.goto_shopping_mall), R.string.goto_mall, true, gotoMallListener);
                return;
            }
            Intent intent;

                // The same six types that get the sync-based text colour when bound all open the
                // lamp control screen.
                if (deviceTable.getdType() == 0X81
                        || deviceTable.getdType() == 0X83
                        || deviceTable.getdType() == 0X90
                        || deviceTable.getdType() == 0X91
                        || deviceTable.getdType() == 0X7b
                        || deviceTable.getdType() == 0X7c
                        ) {
                    intent = new Intent(baseActivity, ControlLampActivity.class);
                    intent.putExtra("info", deviceTable);
                    baseActivity.startActivity(intent);
                } else if (deviceTable.getdType() == 0X82) {
                    intent = new Intent(baseActivity, ControlCurtainsActivity.class);
                    intent.putExtra("info", deviceTable);
                    baseActivity.startActivity(intent);
                }else if (deviceTable.getdType() == 0X9D) {
                    intent = new Intent(baseActivity, ControlCurtainsActivity.class);
                    intent.putExtra("info", deviceTable);
                    baseActivity.startActivity(intent);
                } else if (deviceTable.getdType() == 0X79) {
                    intent = new Intent(baseActivity, ControlArcActivity.class);
                    intent.putExtra("info", deviceTable);
                    baseActivity.startActivity(intent);
                } else if (deviceTable.getdType() == 0X7d) {
                    intent = new Intent(baseActivity, ControlTvActivity.class);
                    intent.putExtra("info", deviceTable);
                    baseActivity.startActivity(intent);
                } else if (deviceTable.getdType() == 0X87) {
                    intent = new Intent(baseActivity, ControlLockActivity.class);
                    intent.putExtra("info", deviceTable);
                    baseActivity.startActivity(intent);
                }

        }
    }

    /**
     * One listener is shared by every tile's mall dialog; only the positive button leads to
     * gotoMall, and any other button does nothing here.
     */
    DialogInterface.OnClickListener gotoMallListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                baseActivity.gotoMall();
            }
        }
    };

    /**
     * view is the inner layout whose background changes with state, while itemView takes the
     * clicks.
     */
    class Vh extends RecyclerView.ViewHolder {
        ImageView ivDevice;
        TextView tvName;
        TextView tvCornerMarker;
        View view;

        public Vh(View itemView) {
            super(itemView);
            ivDevice = (ImageView) itemView.findViewById(R.id.iv);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCornerMarker = (TextView) itemView.findViewById(R.id.tv_corner_marker);
            view = itemView.findViewById(R.id.layout);
        }
    }
}
