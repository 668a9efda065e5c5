/*
 * Lists timings for a chosen target. A type list offers scenes, sectors and three device groups; a
 * drop-down offers the targets of that type under the current gateway; a list shows the timings of
 * the selected target. Picking a type (typeItemClickListener) clears the lists, reloads the target
 * names and selects the first target. Picking a target (deviceItemClickListener) loads that
 * target's timings. Both paths end in notifyData, which pushes the lists into the popup and the
 * adapter. The shared fields curType, deviceCode and curDeviceIndex tell startEditActivity what to
 * edit and let initData redo the current selection when event 3 arrives from DataEvent.
 */
package com.elvadex.lifecube.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.SceneTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.example.mydatabaseutil.table.TimingTable;
import com.example.view.SpinerPopWindow;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.RecycleViewDivider;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.view.SelectDoubleValuePopupWindow;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.DeviceTypeAdapter;
import com.elvadex.lifecube.adapter.TimingAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.SceneControl;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.view.EditTimingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimingFragment extends BaseFragment implements IDataEvent {

    private View mBaseView;

    @ViewInject(R.id.rv_type)
    private RecyclerView rvType;
    @ViewInject(R.id.rv_timings)
    private RecyclerView rvTimings;
    @ViewInject(R.id.btn_add)
    private Button btnAdd;
    @ViewInject(R.id.tv_device)
    private TextView tvDevice;

    private CustomDialog.Builder ibuilder;

    private AppCache appCache;
    private DataCache dataCache;

    /**
     * Reused query map; it is cleared before each query and then holds only the c_gwid filter.
     */
    private Map<String, Object> properties = new HashMap<>();

    /** 定时界面需要展示的数据 **/
    private List<TimingTable> timings = new ArrayList<>();

    /** 定时界面 开关的类型列表 **/
    private List<String> types = new ArrayList<>();
    /** 设备的名称列表 **/
    private List<String> datas = new ArrayList<>();
    /** 设备何分组的列表 **/
    private List<SectorDeviceTable> sectors = new ArrayList<>();
    /**
     * Targets for types 2 to 4; scenes and sectors hold types 0 and 1. Each datas entry comes from
     * these lists in the same order, so a popup position also indexes the list for the current
     * type.
     */
    private List<DeviceTable> devices = new ArrayList<>();
    private List<SceneTable> scenes = new ArrayList<>();

    public CustomDialog customDialog = null;

    private SpinerPopWindow<String> devicePopWindow;

    /** 当前显示的开关类型：0-场景，1-分组，2~4-设备 **/
    private int curType = 0;

    /** 当前显示的设备的地址 **/
    private String deviceCode;


    /**
     * Passed to the activity's startActivityForResult, so the result reaches the host activity's
     * onActivityResult, not this fragment's.
     */
    public static final int EDIT_TIMING = 1000;

    private DeviceControl deviceControl;
    private SectorDeviceControl sectorDeviceControl;
    private SceneControl sceneControl;

    private TimingAdapter timingAdapter;
    private DeviceTypeAdapter typeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists, so OnDataEvent can arrive early; initData returns
        // when deviceControl is still null.
        DataEvent.getInstance().addInterceptor(this);
        dataCache = DataCache.getInstance(getActivity());
        appCache = AppCache.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_timing, container, false);
        x.view().inject(this, mBaseView);
        initView();
        // Must follow initView, because initData needs the controls, adapters and popup created
        // there.
        initData();
        return mBaseView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here, matching the registration in onCreate, so events stop once the
        // fragment is destroyed.
        DataEvent.getInstance().removeInterceptor(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        sectorDeviceControl = SectorDeviceControl.getInstance(getActivity());
        sceneControl = SceneControl.getInstance(getActivity());
        deviceControl = DeviceControl.getInstance(getActivity());

        /** 定时列表的初始化 **/
        rvTimings.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with the current timings list, but timings is later replaced with new
        // lists, so notifyData hands each new list over through setDatas.
        timingAdapter = new TimingAdapter<>((BaseActivity) getActivity(), timings);
        rvTimings.setAdapter(timingAdapter);
        timingAdapter.setOnItemClickListener(timingItemClickListener);
        rvTimings.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.black)));

        /** 类型列表的初始化 **/
        types = DeviceUtils.getTimingType(getActivity());
        rvType.setLayoutManager(new LinearLayoutManager(getActivity()));
        typeAdapter = new DeviceTypeAdapter<>(getActivity(), types);
        rvType.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(typeItemClickListener);

        /** 设备的选择列表的初始化 **/
        devicePopWindow = new SpinerPopWindow<>(getActivity(), datas, deviceItemClickListener);
        // Switches the arrow back to icon_down when the popup closes, undoing the icon_up set in
        // selectDevice.
        devicePopWindow.setOnDismissListener(new MyDismiss(tvDevice));
    }

    /**
     * Redoes the current type click, which selects the first target, and then redoes the saved
     * target if its index still fits. For example, with curDeviceIndex 3 and only 2 targets after
     * reload, 3 < 2 is false, so the first target stays selected.
     */
    public void initData() {
        if (deviceControl == null) {
            return;
        }
        typeItemClickListener.onClick(curType);
        if (curDeviceIndex != -1 && curDeviceIndex < datas.size()){
            deviceItemClickListener.onItemClick(null, null, curDeviceIndex, 0);
        }
    }

    @Event(R.id.btn_add)
    private void add(View view) {
        startEditActivity(null);
    }

    private void startEditActivity(TimingTable info) {
        Intent intent = new Intent(getActivity(), EditTimingActivity.class);
        // Maps the type to an editor id: scene 0 gives 1, sector 1 gives 2, and every device type
        // gives 3. For example, curType 4 gives 5, which is above 3, so the id is 3.
        intent.putExtra("id", curType+1 <= 3 ? curType+1 : 3);
        // Code of the selected target; for scenes this is the profile id as a string.
        intent.putExtra("account", deviceCode);
        // null when called from the add button, or the tapped TimingTable when called from the
        // list.
        intent.putExtra("info", info);
        getActivity().startActivityForResult(intent, EDIT_TIMING);
    }

    @Event(R.id.tv_device)
    private void selectDevice(View view) {
        // Makes the drop-down as wide as tvDevice and flips its arrow up until the popup is
        // dismissed.
        devicePopWindow.setWidth(tvDevice.getWidth());
        devicePopWindow.showAsDropDown(tvDevice);
        setTextImage(tvDevice, R.drawable.icon_up);
    }

    /**
     * 在设备列表中查找出对应的设备类型
     * @param type
     */
    private void initDeviceData(int... type) {

        // Appends the gateway's devices of each given type, in argument order, to devices (the
        // caller clears it first); null or empty results are skipped. For example, (129, 123, 124)
        // yields all 129 devices, then all 123 devices, then all 124 devices.
        for (int t : type) {
            List<DeviceTable> deviceTables = dataCache.getDevicesByGwidAndType(appCache.getGwid(), t);
            if (deviceTables != null && deviceTables.size() > 0) {
                devices.addAll(deviceTables);
            }
        }

        // The first device becomes the shown target, and its name, code and timings are taken from
        // index 0.
        if (devices.size() > 0) {
            for (int i = 0; i < devices.size(); ++i) {
                datas.add(devices.get(i).toString());
            }
            btnAdd.setVisibility(View.VISIBLE);
            deviceCode = devices.get(0).getCode();
            tvDevice.setText(datas.get(0));
            // The cache's result replaces timings and may be null; notifyData turns null into an
            // empty list.
            timings = dataCache.getTimingInfosByCode(devices.get(0).getCode());
        } else {
            btnAdd.setVisibility(View.INVISIBLE);
            tvDevice.setText("");
            curDeviceIndex = -1;
        }
    }

    /**
     * Also ensures timings is never null afterwards, which the adapter and timingItemClickListener
     * rely on.
     */
    private void notifyData() {
        devicePopWindow.setList(datas);
        devicePopWindow.notifyData();
        if (timings == null) {
            timings = new ArrayList<>();
        }
        timingAdapter.setDatas(timings);
        timingAdapter.notifyDataSetChanged();
    }

    OnItemClickListener typeItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(int index) {
            // Closes the drop-down, because its contents are about to be replaced.
            devicePopWindow.dismiss();

            // A target picked in another kind is not replayed on this kind's list.
            if (index != curType) {
                curDeviceIndex = -1;
            }
            curType = index;
            // datas is cleared in place because the popup holds the same list object.
            datas.clear();
            timings.clear();
            devices.clear();
            switch (index) {
                case 0:
                    /** 初始化场景**/
                    properties.clear();
                    properties.put("c_gwid", AppCache.getInstance().getGwid());
                    scenes = sceneControl.queryForFieldValues(properties);
                    for (int i = 0; i < scenes.size(); ++i) {
                        datas.add(scenes.get(i).toString());
                    }
                    if (scenes.size() > 0) {
                        btnAdd.setVisibility(View.VISIBLE);
                        // The scene's profile id is used as its code, both to look up timings and
                        // for the editor; for example, profile id 12 becomes "12".
                        deviceCode = scenes.get(0).getProfileId()+"";
                        tvDevice.setText(datas.get(0));
                        timings = DataCache.getInstance(getActivity()).getTimingInfosByCode(scenes.get(0).getProfileId()+"");
                    } else {
                        btnAdd.setVisibility(View.INVISIBLE);
                        tvDevice.setText("");
                        curDeviceIndex = -1;
                    }
                    break;
                case 1:
                    /** 初始化分组 **/
                    properties.clear();
                    properties.put("c_gwid", AppCache.getInstance().getGwid());
                    sectors = sectorDeviceControl.queryForFieldValues(properties);
                    for (int i = 0; i < sectors.size(); ++i) {
                        datas.add(sectors.get(i).toString());
                    }

                    if (sectors.size() > 0) {
                        btnAdd.setVisibility(View.VISIBLE);
                        deviceCode = sectors.get(0).getCode();
                        tvDevice.setText(datas.get(0));
                        timings = DataCache.getInstance(getActivity()).getTimingInfosByCode(sectors.get(0).getCode());
                    } else {
                        btnAdd.setVisibility(View.INVISIBLE);
                        tvDevice.setText("");
                        curDeviceIndex = -1;
                    }
                    break;
                case 2:
                    /** 初始化灯，窗户，窗帘 **/
                    initDeviceData(129, 123, 124);
                    break;
                case 3:
                    /** 初始化地暖控制器 **/
                    initDeviceData(130);
                    break;
                case 4:
                    /** 初始化新风控制器，地板采暖，生活热水 **/
                    initDeviceData(131,144,145);
                    break;
                // Any other index leaves all lists empty and does not change btnAdd visibility.
                default:
                    break;
            }
            notifyData();
        }
    };

    /**
     * Popup position of the selected target; -1 means no explicit pick, so the first target chosen
     * by the type click is shown.
     */
    private int curDeviceIndex = -1;
    AdapterView.OnItemClickListener deviceItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Called with null parent and view from initData, which this method never reads.
            curDeviceIndex = position;
            devicePopWindow.dismiss();
            btnAdd.setVisibility(View.VISIBLE);
            // Empties the old list before timings is pointed at the newly loaded one.
            timings.clear();
            switch (curType) {
                case 0:
                    tvDevice.setText(scenes.get(position).toString());
                    deviceCode = scenes.get(position).getProfileId()+"";
                    timings = DataCache.getInstance(getActivity()).getTimingInfosByCode(scenes.get(position).getProfileId()+"");
                    break;
                case 1:
                    tvDevice.setText(sectors.get(position).toString());
                    deviceCode = sectors.get(position).getCode();
                    timings = DataCache.getInstance(getActivity()).getTimingInfosByCode(sectors.get(position).getCode());
                    break;
                case 2:
                    tvDevice.setText(devices.get(position).toString());
                    deviceCode = devices.get(position).getCode();
                    timings = DataCache.getInstance(getActivity()).getTimingInfosByCode(devices.get(position).getCode());
                    break;
                case 3:
                    tvDevice.setText(devices.get(position).toString());
                    deviceCode = devices.get(position).getCode();
                    timings = DataCache.getInstance(getActivity()).getTimingInfosByCode(devices.get(position).getCode());
                    break;
                case 4:
                    tvDevice.setText(devices.get(position).toString());
                    deviceCode = devices.get(position).getCode();
                    timings = DataCache.getInstance(getActivity()).getTimingInfosByCode(devices.get(position).getCode());
                    break;
            }
            notifyData();
        }
    };

    private OnItemClickListener timingItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(int index) {
            // index refers to the list last passed to the adapter in notifyData, which is the
            // current timings.
            startEditActivity(timings.get(index));
        }
    };

    class AddListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    class DelListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }
    /**
     * Defaults to 20:00 until MySelectTime reports a selection.
     */
    private int hour = 20;
    private int minute = 0;
    class MySelectTime implements SelectDoubleValuePopupWindow.OnSelectListener{

        TextView textView;

        public MySelectTime(TextView textView ) {
            this.textView = textView;
        }

        @Override
        public void onSelectDoubleValue(int value1, int value2) {
            // Stores the picked time in the fields and writes it, formatted, into the bound
            // TextView.
            hour = value1;
            minute = value2;
            setStartSleepTime(hour, minute, textView);
        }

        @Override
        public void cancelSelect() {

        }
    }

    class MyDismiss implements PopupWindow.OnDismissListener {

        TextView tv;

        public MyDismiss(TextView tv) {
            this.tv = tv;
        }

        @Override
        public void onDismiss() {
            setTextImage(tv, R.drawable.icon_down);
        }
    }

    /**
     * setCompoundDrawables draws using the drawable's bounds, so the bounds are first set to its
     * minimum size; the icon goes on the right side only.
     */
    private void setTextImage(TextView tv, int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Builds HH:MM with a leading zero for values below 10; for example, 9 and 5 give "09:05", and
     * 20 and 0 give "20:00".
     */
    private void setStartSleepTime(int hour, int minute, TextView tv) {
        String tmp = "";
        if (hour < 10) {
            tmp += "0";
        }
        tmp += hour;
        tmp += ":";
        if (minute < 10) {
            tmp += "0";
        }
        tmp += minute;
        tv.setText(tmp);
    }

    @Override
    public void OnDataEvent(int event) {
        // Only event code 3 refreshes; initData touches views, so it is posted to the UI thread
        // through runOnUiThread.
        if (event == 3) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }
}
