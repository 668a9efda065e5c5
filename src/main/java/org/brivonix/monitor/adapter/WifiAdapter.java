/*
 * Lists WiFi scan results in a RecyclerView. Each row shows the SSID, the getDbm0 value followed
 * by a percent sign, and a security label chosen from the result's security code. Row clicks
 * report the bound position to an optional listener, and no row is marked as selected. add and
 * remove change the shared datas list and post the matching RecyclerView notifications.
 */
package org.brivonix.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvadex.base.interfaces.OnItemClickListener;

import java.util.List;

import org.brivonix.monitor.R;
import org.brivonix.monitor.entity.WifiScanBean;

public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.Vh> {

    public List<WifiScanBean> datas;
    private Context context;
    private OnItemClickListener listener;
    private int clickPosition = 0;

    /**
     * The list is kept as given. getItemCount calls size on it, so it must not be null.
     */
    public WifiAdapter(Context context, List<WifiScanBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, final int position) {

        WifiScanBean wifiScan = datas.get(position);
        holder.ssid.setText(wifiScan.getSsid());
        // The value is shown as a percentage. For example, 75 is shown as "75%".
        holder.signal.setText(wifiScan.getDbm0() + "%");
        // Stays empty for security codes outside 0 to 5, so those rows show a blank label.
        String strSafe = "";
        switch (wifiScan.getSecurity()) {
            case 0:
                // Code 0 uses a localized string resource. Codes 1 to 5 map to fixed encryption
                // names.
                strSafe = context.getResources().getString(R.string.wifi_no_safe);
                break;
            case 1:
                strSafe = "WEP";
                break;
            case 2:
                strSafe = "WPA_PSK(AES)";
                break;
            case 3:
                strSafe = "WPA_PSK(TKIP)";
                break;
            case 4:
                strSafe = "WPA2_PSK(AES)";
                break;
            case 5:
                strSafe = "WPA2_PSK(TKIP)";
                break;
        }
        holder.safe.setText(strSafe);

        // The handler captures the position at bind time. remove rebinds the later rows, so their
        // captured positions shift down along with the data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    public List<WifiScanBean> getDatas() {
        return datas;
    }

    /**
     * Replaces the list without posting any change, so the caller must notify the adapter
     * afterwards.
     */
    public void setDatas(List<WifiScanBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void add(WifiScanBean item) {
        // Uses the old size as the insert index. With 3 results the new one is announced at index
        // 3.
        int index = datas.size();
        datas.add(item);
        notifyItemInserted(index);
    }

    /**
     * index must lie between 0 and the current size, or the list throws before anything is
     * notified.
     */
    public void add(int index, WifiScanBean item) {
        datas.add(index, item);
        notifyItemInserted(index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void remove(int position) {
        this.datas.remove(position);
        notifyItemRemoved(position);
        // Removing row 2 of 6 leaves 5. Rows from 2 onward are rebound so their click handlers and
        // content match their new positions.
        notifyItemRangeChanged(position, datas.size());
    }

    /**
     * Looks up the three row views once per holder, so binding only sets their text.
     */
    class Vh extends RecyclerView.ViewHolder {
        TextView ssid;
        TextView safe;
        TextView signal;

        public Vh(View view) {
            super(view);
            ssid = (TextView) view.findViewById(R.id.ssid);
            safe = (TextView) view.findViewById(R.id.wifi_scan_listitem_tv_safe);
            signal = (TextView) view.findViewById(R.id.wifi_scan_listitem_tv_signal_strong);

        }

    }
}
