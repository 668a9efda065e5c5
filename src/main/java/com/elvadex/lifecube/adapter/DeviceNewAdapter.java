/*
 * Shows each DeviceTable in the list as a row with its name, an open or closed label and an icon,
 * and sends a control message through MqUtil when a row is tapped. Every row reads its device's
 * state from DeviceStatus by device code: 0 gives the closed look and any other value the opened
 * one. The icon comes from the device's dType and that state. The tap command is fixed from the
 * same state when the row is bound. So after a status change the row must be rebound, for example
 * by a notify call, before its label, icon and command follow.
 */
package com.elvadex.lifecube.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.mqtt.MqUtil;

import java.util.List;

public class DeviceNewAdapter extends RecyclerView.Adapter<DeviceNewAdapter.Vh> {

    private BaseActivity baseActivity;
    /**
     * Public and held by reference to the caller's list. add and remove edit this same list and
     * then notify, while setDatas only swaps the reference, so the caller must refresh the view
     * itself.
     */
    public List<DeviceTable> datas;

    public DeviceNewAdapter(BaseActivity baseActivity, List<DeviceTable> data) {
        this.baseActivity = baseActivity;
        this.datas = data;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(baseActivity).inflate(R.layout.item_main_device_new, parent, false));
    }

    @Override
    public void onBindViewHolder(final Vh holder, int position) {
        DeviceTable deviceTable = datas.get(position);

        holder.tvName.setText(deviceTable.toString());

        setImage(holder, deviceTable);

        // Status 0 greys both texts and shows the closed label; any other value shows both texts
        // in the primary colour with the opened label.
        if (DeviceStatus.getStatus(deviceTable.getCode(), 0) == 0) {
            holder.tvStatus.setText(R.string.closed);
            holder.tvStatus.setTextColor(baseActivity.getResources().getColor(R.color.gray_font));
            holder.tvName.setTextColor(baseActivity.getResources().getColor(R.color.gray_font));
        } else {
            holder.tvName.setTextColor(baseActivity.getResources().getColor(R.color.colorPrimary));
            holder.tvStatus.setTextColor(baseActivity.getResources().getColor(R.color.colorPrimary));
            holder.tvStatus.setText(R.string.already_opened);
        }

        // A new listener per bind captures this device and, in its constructor, the command
        // matching the status read at this moment. A tap on a row whose status has changed since
        // its last bind still sends the command chosen then.
        holder.itemView.setOnClickListener(new MyClickListener(datas.get(position)));
    }

    /**
     * Picks the drawable from the device type and the status read once at the start. Each listed
     * type has a pair of images, the first for status 0 and the second for any other status. A
     * dType not listed sets no image.
     */
    private void setImage(Vh holder, DeviceTable deviceTable) {
        int dType = deviceTable.getdType();
        int status = DeviceStatus.getStatus(deviceTable.getCode(), 0);
        switch (dType) {
            case 122:
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_fenweidneg_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_fenweidneg_normal);
                }
                break;
            case 123: //吊灯
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_diaodeng_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_diaodeng_normal);
                }
                break;
            case 124: //射灯
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_shedeng_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_shedeng_normal);
                }
                break;
            case 126:
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_purifier_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_purifier_normal);
                }
                break;
            case 129:
                if (DeviceStatus.getStatus(deviceTable.getCode(), 0) == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_light_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_light_normal);
                }
                break;
            case 130: //窗帘
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_curtains_close);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_curtains_open);
                }
                break;
            case 131: //插座
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_socket_pro);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_socket_normal);
                }
                break;
            case 135: //门锁
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_door_lock_pre);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_door_lock_normal);
                }
                break;
            case 144: //机械手
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_robotic_arm_close);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_robotic_arm_open);
                }
                break;
            case 145: //火警
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_alarm_bell_close);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_alarm_bell_open);
                }
                break;
            case 157: //窗户
                if (status == 0) {
                    holder.ivDevice.setImageResource(R.drawable.icon_window_close);
                } else {
                    holder.ivDevice.setImageResource(R.drawable.icon_window_open);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The old size is the index the new item takes, so only that one row is inserted and animated.
     */
    public void add(DeviceTable info) {
        int end = datas.size();
        datas.add(info);
        notifyItemInserted(end);
    }

    /**
     * position must be from 0 to size, or List.add throws IndexOutOfBoundsException; later rows
     * shift down without being rebound.
     */
    public void add(int position, DeviceTable info) {
        datas.add(position, info);
        notifyItemInserted(position);
    }

    public List<DeviceTable> getDatas() {
        return datas;
    }

    public void setDatas(List<DeviceTable> datas) {
        this.datas = datas;
    }

    /**
     * Holds the command for one device, chosen once at construction: status 0 gives 101 and any
     * other status gives 0. state starts at -1, but the one-argument constructor always overwrites
     * it.
     */
    class MyClickListener implements View.OnClickListener {

        private DeviceTable deviceTable;
        int state = -1;

        public MyClickListener(DeviceTable deviceTable) {
            this.deviceTable = deviceTable;
            if (DeviceStatus.getStatus(deviceTable.getCode(), 0) == 0) {
                state = 101;
            } else {
                state = 0;
            }
        }

        /**
         * Lets a caller give the state to send directly, skipping the DeviceStatus lookup.
         */
        public MyClickListener(DeviceTable deviceTable, int state) {
            this.deviceTable = deviceTable;
            this.state = state;
        }

        @Override
        public void onClick(View v) {
            // Only the two-argument constructor can hold a null device, since the other calls
            // getCode on it; such a listener sends nothing.
            if (deviceTable == null) {
                return;
            }
            MqUtil.sendControlMessage(deviceTable.getdType(), state, deviceTable.getCode(), deviceTable.getGwid());
        }
    }

    /**
     * Removes the item and animates its row out, then rebinds the rows from that index on. Each of
     * those rows then shows the name, status, icon and captured command of the item that slid into
     * it.
     */
    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datas.size());
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView ivDevice;
        TextView tvName, tvStatus;
        View view;

        public Vh(View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.iv);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
            view = itemView.findViewById(R.id.layout);
        }
    }

}
