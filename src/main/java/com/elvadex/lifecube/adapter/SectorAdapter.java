/*
 * Lists sector device records, each row showing name with device type, its room and an on/off
 * switch. Toggling a switch writes the requested state into the row's record and calls setState,
 * which shows a loading view, sends the change through ProfilePresenter and, when the result code
 * is 20000, sets the switch and sends a control message through MqUtil. When the request fails or
 * returns another code, the record's state is written back. setStates does the same for several
 * records at once with one request and one control message.
 */
package com.elvadex.lifecube.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.util.LogUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity baseActivity;
    public List<SectorDeviceTable> datas = new ArrayList<>();
    private ProfilePresenter profilePresenter;

    public SectorAdapter(BaseActivity baseActivity, List<SectorDeviceTable> infos) {
        this.baseActivity = baseActivity;
        this.profilePresenter = new ProfilePresenter(baseActivity);
        // The caller's list is used as is, replacing the empty list from the field initializer;
        // add and remove change that list.
        this.datas = infos;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(baseActivity);

        return new Vh(inflater.inflate(R.layout.item_sector, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Vh vh = (Vh) holder;

        SectorDeviceTable info = datas.get(position);
        // The name line combines the record's toString with the device type label looked up from
        // its dType.
        vh.tvName.setText(baseActivity.getString(R.string.name_and_type, info.toString(), DeviceUtils.getDeviceType(info.getdType(),baseActivity)));


        // The room name comes from DataCache by the record's room; when it is null the unallocated
        // text is shown.
        String roomName = DataCache.getInstance(baseActivity).getRoomName(info.getRoom());
        vh.tvRoom.setText(baseActivity.getString(R.string.str1_str2, baseActivity.getString(R.string.distribution_area), roomName == null ? baseActivity.getString(R.string.unallocated) : roomName));
        // Any non-zero state shows as on.
        vh.sw.setOpened(info.getState() != 0);
        vh.sw.setTag(info.getCode());
        // A new listener is built at each bind, holding this row's record, so a reused holder
        // toggles the record it currently shows.
        vh.sw.setOnStateChangedListener(new MyStateChanged(info));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(SectorDeviceTable data) {
        int cur = datas.size();
        datas.add(data);
        notifyItemInserted(cur);
    }

    public void add(int position, SectorDeviceTable data) {
        datas.add(position, data);
        notifyItemInserted(position);
    }

    public List<SectorDeviceTable> getDatas() {
        return datas;
    }

    public void setDatas(List<SectorDeviceTable> datas) {
        // A null or empty list leaves the current one in place; no refresh is sent, so the caller
        // must notify the list view.
        if (datas != null && datas.size() > 0) this.datas = datas;
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datas.size());
    }

    /**
     * Expects info's state to be set already to the requested value, as MyStateChanged does; the
     * loading view stays until one of the callbacks dismisses it.
     */
    public void setState(final SectorDeviceTable info, final SwitchView view, final boolean isOpen) {
        baseActivity.loadingOneStyle();
        profilePresenter.profileModifySector(info, new ProfileView.IProfileBaseView() {
            @Override
            public void onFail(String erroInfo) {
                baseActivity.dismissOneStyleLoading();
                // Nothing was saved: the record goes back to the state the switch still shows.
                info.setState(isOpen ? 0 : 0x65);
                LogUtil.e("onFail code:" + info.getCode() + "--state:" + info.getState());
            }

            @Override
            public void onSuccess(BaseEntity baseEntity) {
                baseActivity.dismissOneStyleLoading();
                LogUtil.e("onSuccess code:" + info.getCode() + "--state:" + info.getState());
                // Only result code 20000 counts as saved: then the switch is set to the requested
                // state and a control message carries 0x65 for on or 0 for off with the record's
                // code and gateway id.
                if (baseEntity.getResultCode() == 20000) {
                    if (view != null)  view.setOpened(isOpen);
                    MqUtil.sendControlMessage(info.getdType(),isOpen ? 0x65 : 0, info.getCode(), info.getGwid());
                } else {
                    // Any other result code reverts the record just as onFail does and leaves the
                    // switch as it is.
                    info.setState(isOpen ? 0 : 0x65);
                }
            }
        });
    }
    public void setStates(final List<SectorDeviceTable> infos, final List<SwitchView> views, final boolean isOpen) {
        baseActivity.loadingOneStyle();
        // Unlike setState, neither callback here changes the records' states.
        profilePresenter.profileModifySectors(infos, new ProfileView.IProfileBaseView() {
            @Override
            public void onFail(String erroInfo) {
                baseActivity.dismissOneStyleLoading();
            }

            @Override
            public void onSuccess(BaseEntity baseEntity) {
                baseActivity.dismissOneStyleLoading();
                if (baseEntity.getResultCode() == 20000) {
                    if (views != null && views.size() > 0) {
                        for (SwitchView view : views) {
                            view.setOpened(isOpen);
                        }
                    }
                    // One control message is sent, built from the first record's type, code and
                    // gateway id, with the same 0x65 or 0 value.
                    MqUtil.sendControlMessage(infos.get(0).getdType(),isOpen ? 0x65 : 0, infos.get(0).getCode(), infos.get(0).getGwid());
                }
            }
        });
    }

    /**
     * Writes the requested state into the row's record, 0x65 for on and 0 for off, before calling
     * setState, whose failure paths write the other value back.
     */
    class MyStateChanged implements SwitchView.OnStateChangedListener {
        SectorDeviceTable info;

        public MyStateChanged(SectorDeviceTable info) {
            this.info = info;
        }

        @Override
        public void toggleToOn(SwitchView view) {
            info.setState(0x65);
            setState(info, view, true);
        }

        @Override
        public void toggleToOff(SwitchView view) {
            info.setState(0);
            setState(info, view, false);
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        SwitchView sw;
        TextView tvName, tvRoom;

        public Vh(View itemView) {
            super(itemView);
            sw = (SwitchView) itemView.findViewById(R.id.sw_sector);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvRoom = (TextView) itemView.findViewById(R.id.rb);
        }
    }
}
