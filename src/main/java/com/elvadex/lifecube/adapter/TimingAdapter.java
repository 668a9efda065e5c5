/*
 * Shows timing entries in a RecyclerView, one row per TimingTable, with name, clock time, repeat
 * days, an on/off switch and a delete icon. onBindViewHolder fills each row and attaches listeners
 * that hold that row's TimingTable. The switch saves the new action through ProfilePresenter and
 * sends it over MqUtil. The delete icon opens a confirm dialog whose positive button asks the
 * presenter to delete, then drops the entry from datas on success.
 */
package com.elvadex.lifecube.adapter;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.example.mydatabaseutil.table.TimingTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class TimingAdapter<T> extends RecyclerView.Adapter<TimingAdapter.Vh> {

    /**
     * Starts empty and is replaced only by a non-empty list from the constructor or setDatas;
     * remove and the delete dialog change it in place.
     */
    public List<T> datas = new ArrayList<>();
    private OnItemClickListener listener;
    private ProfilePresenter profilePresenter;
    private BaseActivity baseActivity;

    public TimingAdapter(BaseActivity activity, List<T> datas) {
        this.baseActivity = activity;
        profilePresenter = new ProfilePresenter(activity);
        // A null or empty list keeps the empty default, so getItemCount reads that rather than
        // null.
        if (datas != null && datas.size() > 0) {
            this.datas = datas;
        }
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(baseActivity).inflate(R.layout.item_timing, parent, false));
    }

    @Override
    public void onBindViewHolder(TimingAdapter.Vh holder, final int position) {
        // Every item is cast here, so the list must hold only TimingTable objects.
        final TimingTable timingTable = (TimingTable) datas.get(position);
        holder.tvName.setText(timingTable.getName());
        holder.sw.setTag("sw" + timingTable.getGwid());
        // An action of 0 shows the switch off; any other value shows it on.
        holder.sw.setOpened(!(timingTable.getAction() == 0));
        // A new listener on each bind, so a recycled row's switch acts on the entry it now shows.
        holder.sw.setOnStateChangedListener(new MyStateChanged(timingTable));
        // Only a time of exactly two colon-separated parts is reformatted, e.g. "7:5" becomes
        // "07:05"; other shapes are shown as stored, and a non-integer part leaves the text
        // unchanged.
        String[] time = timingTable.getTime().split(":");
        if (time.length == 2) {
            if (time != null) {
                try {
                    setStartSleepTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]), holder.tvTime);
                } catch (Exception ignored) {
                }
            }
        } else {
            holder.tvTime.setText(timingTable.getTime());
        }
        showWeek(timingTable, holder.tvRepeat);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TimingAdapter.this.listener != null) {
                    // position is the one captured at bind time, which is why remove also notifies
                    // a range change so later rows rebind with their new index.
                    listener.onClick(position);
                }
            }
        });
        holder.ivDel.setOnClickListener(new MyDel(timingTable));
    }

    /**
     * Zero-pads hour and minute below 10; larger values, even above 23 or 59, are written as they
     * are.
     */
    private void setStartSleepTime(int hour, int minute, TextView endSleepTextview) {
        StringBuilder time = new StringBuilder();
        time.append(hour < 10 ? "0" + hour : hour).append(":").append(minute < 10 ? "0" + minute : minute);
        endSleepTextview.setText(time);
    }

    private void showWeek(TimingTable timingTable, TextView tvWeek) {
        // Flags paired by index with weekStringId: Monday 2 through Saturday 64, then Sunday 1, so
        // days are listed Monday first.
        Byte[] week = new Byte[]{(byte) 2, (byte) 4, (byte) 8, (byte) 16, (byte) 32, (byte) 64, (byte) 1};

        int[] weekStringId = new int[]{R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};

        StringBuffer sb = new StringBuffer();
        boolean isNoRepeat = true;
        boolean isEveryDay = true;
        // Appends each accepted day's name with single spaces between, and clears isEveryDay at
        // the first missing day; e.g. Monday and Friday set gives those two names.
        for (int i = 0; i < week.length; i++) {
            if (timingTable.isRepeated(week[i])) {
                if (!isNoRepeat) {
                    sb.append(" ");
                }
                sb.append(baseActivity.getResources().getString(weekStringId[i]));
                isNoRepeat = false;

            } else {
                isEveryDay = false;
            }
        }
        // No day set shows no_repetition, all seven show every_day instead of seven names, and
        // anything else shows the built list.
        if (isNoRepeat) {
            tvWeek.setText(R.string.no_repetition);
        } else {
            if (isEveryDay) {
                tvWeek.setText(R.string.every_day);
                return;
            }
            tvWeek.setText(sb.toString());
        }

    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * A null or empty list is ignored and no change notification is sent.
     */
    public void setDatas(List<T> datas) {
        if (datas != null && datas.size() > 0) {
            this.datas = datas;
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvType;
        TextView tvTime;
        TextView tvRepeat;
        ImageView ivDel;
        SwitchView sw;

        public Vh(View itemView) {
            super(itemView);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvRepeat = (TextView) itemView.findViewById(R.id.tv_repeat);
            sw = (SwitchView) itemView.findViewById(R.id.sw);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the removed row and the rows after it so they rebind with shifted positions.
     */
    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datas.size());
    }

    class MyDel implements View.OnClickListener {

        TimingTable info;

        public MyDel(TimingTable info) {

            this.info = info;
        }

        @Override
        public void onClick(View view) {
            // Only opens the confirm dialog; nothing is deleted until its positive button is
            // pressed.
            baseActivity.showDoubleBtnDialog(baseActivity.getString(R.string.delete_device_message, info.getName()), R.string.delete, R.color.white, R.drawable.button_red_rounded, new DialogDel(info));
        }
    }

    class DialogDel implements DialogInterface.OnClickListener {

        TimingTable info;

        public DialogDel(TimingTable info) {

            this.info = info;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                // The loading indicator is dismissed in both the failure and success callbacks.
                baseActivity.loadingOneStyle();
                profilePresenter.profileDeleteTiming(info, new ProfileView.IProfileBaseView() {
                    @Override
                    public void onFail(String msg) {
                        baseActivity.dismissOneStyleLoading();
                        ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
                    }

                    @Override
                    public void onSuccess(BaseEntity entity) {
                        baseActivity.dismissOneStyleLoading();
                        // Only result code 20000 counts as deleted; the entry is removed as an
                        // object rather than by index, so shifted rows do not matter.
                        if (entity.getResultCode() == 20000) {
                            datas.remove(info);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
                        }
                    }
                });
            }
        }
    }

    class MyStateChanged implements SwitchView.OnStateChangedListener {

        TimingTable info;

        public MyStateChanged(TimingTable info) {

            this.info = info;
        }


        @Override
        public void toggleToOn(SwitchView switchView) {
            // Stores 101 as the on action, saves it with no callback, sends the same value over
            // MqUtil and sets the switch open without waiting on either call.
            info.setAction(101);
            profilePresenter.profileModifyTiming(info, null);
            MqUtil.sendControlMessage(3, 101, info.getPid() + "", info.getGwid());
            switchView.setOpened(true);
        }

        @Override
        public void toggleToOff(SwitchView switchView) {
            // Same steps as toggleToOn with action 0, which onBindViewHolder reads as off.
            info.setAction(0);
            profilePresenter.profileModifyTiming(info, null);
            MqUtil.sendControlMessage(3, 0, info.getPid() + "", info.getGwid());
            switchView.setOpened(false);
        }
    }
}
