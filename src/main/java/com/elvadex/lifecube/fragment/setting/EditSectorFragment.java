/*
 * Edits and deletes the sector devices of the gateway whose id AppCache holds, reading devices,
 * rooms and cameras from DataCache. onCreateView injects the views, builds the device list and
 * three drop-down pickers (sector type, room, camera), then loads the data; picking a device row
 * copies its values into the form. The tv_edit button writes the form back onto the selected
 * device and sends it through ProfilePresenter, with this fragment as the callback. tv_delete asks
 * for confirmation first and deletes through the same presenter. The fragment registers with
 * DataEvent in onCreate and unregisters in onDestroy, reloading devices or rooms when event 2 or 6
 * arrives.
 */
package com.elvadex.lifecube.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.example.view.SpinerPopWindow;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.SingleRbVerticalAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.AddDeviceActivity;
import com.elvadex.lifecube.view.EditLinkageActivity;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brivonix.monitor.db.CameraDeviceControl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as the callback for edit requests through onSuccess and onFail, and as a DataEvent
 * listener through OnDataEvent; delete requests use their own anonymous callback instead.
 */
public class EditSectorFragment extends BaseFragment implements ProfileView.IProfileBaseView,IDataEvent {

    @ViewInject(R.id.et_device_name)
    private EditText etDeviceName;

    @ViewInject(R.id.tv_device_type)
    private TextView tvDeviceType;

    @ViewInject(R.id.tv_area)
    private TextView tvRoom;

    @ViewInject(R.id.tv_sector_type)
    private TextView tvSectorType;


    @ViewInject(R.id.tv_camera)
    private TextView tvCamera;

    @ViewInject(R.id.rv_devices)
    private RecyclerView rvDevice;
    /**
     * Built on the same deviceTables instance that initDevice refills, so clearing and refilling
     * that list plus notifyDataSetChanged is enough to refresh the rows.
     */
    private SingleRbVerticalAdapter devicesAdapter;

    private ProfilePresenter profilePresenter;

    public CustomDialog customDialog = null;
    private CustomDialog.Builder ibuilder;

    //类型
    private SpinerPopWindow<String> sectorTypePopWindow;
    private List<String> sectorTypes = new ArrayList<>();
    /**
     * Index into sectorTypes for the selected device's type; set from the device when a row is
     * picked or from the type picker, and written back by edit.
     */
    private int sectorType;

    private SpinerPopWindow<RoomTable> roomPopWindow;
    private List<RoomTable> rooms = new ArrayList<>();
    /**
     * Stays null when the device's room key is not found in DataCache; edit then leaves the
     * device's room unchanged.
     */
    private RoomTable curRoom;

    private List<SectorDeviceTable> deviceTables = new ArrayList<>();
    /**
     * The selected device, or null when none is selected; edit, delete and the linkage screen then
     * do nothing except show a toast (edit, delete) or return early (linkage).
     */
    private SectorDeviceTable device;

    private DataCache dataCache;

    private SpinerPopWindow<CameraDeviceTable> cameraPopWindow;
    private List<CameraDeviceTable> cameras = new ArrayList<>();
    /**
     * Null when the device's camera id is not in DataCache, in which case edit keeps the old
     * camera id; after a pick from the camera popup it may be the unbound placeholder rather than
     * null.
     */
    private CameraDeviceTable curCameraDevice;

    private SectorDeviceControl sectorDeviceControl;
    private CameraDeviceControl cameraDeviceControl;

    private View mBaseView;
    private BaseActivity baseActivity;

    /**
     * Position of the last selected row, so that initDevice can reselect the same row after the
     * list reloads.
     */
    private int curIndex = 0;

    /**
     * Invoked by row taps and also directly by initDevice, so everything shown in the form comes
     * from this one path. sectorTypes.get needs initSectorType to have filled the list first.
     */
    private OnItemClickListener deviceItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(int index) {
            curIndex = index;
            device = deviceTables.get(index);
            tvDeviceType.setText(DeviceUtils.getDeviceType(device.getdType(),getActivity()));
            etDeviceName.setText(device.toString());

            sectorType = device.getSectorType();
            tvSectorType.setText(sectorTypes.get(sectorType));

            // Room and camera are looked up in DataCache on each selection rather than in the
            // rooms and cameras lists held here.
            curRoom = DataCache.getInstance(getActivity()).getRoomByKey(device.getRoom());
            if(curRoom!=null){
                tvRoom.setText(curRoom.toString());
            }

            curCameraDevice = DataCache.getInstance(getActivity()).getCameraInfo(device.getCameraId());
            if(curCameraDevice!=null){
                tvCamera.setText(curCameraDevice.toString());
            }else {
                tvCamera.setText(R.string.unbound);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profilePresenter = new ProfilePresenter(getActivity());
        baseActivity = (BaseActivity) getActivity();
        DataEvent.getInstance().addInterceptor(this);
        dataCache = DataCache.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_edit_sector, container, false);
        x.view().inject(this, mBaseView);
        // initView must run before initData, because initRoom, initCamera and initDevice use the
        // popups and adapter it creates. initSectorType must also precede initData, since
        // selecting a device reads sectorTypes.
        initView();
        initSectorType();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        sectorDeviceControl = SectorDeviceControl.getInstance(getActivity());
        cameraDeviceControl = CameraDeviceControl.getInstance(getActivity());

        //初始化设备列表
        rvDevice.setLayoutManager(new LinearLayoutManager(getActivity()));
        devicesAdapter = new SingleRbVerticalAdapter<SectorDeviceTable>(getActivity(), deviceTables);
        rvDevice.setAdapter(devicesAdapter);
        devicesAdapter.setOnItemClickListener(deviceItemClickListener);

        roomPopWindow = new SpinerPopWindow<RoomTable>(getActivity(), rooms, roomItemClick);
        roomPopWindow.setOnDismissListener(roomDismissListener);

        cameraPopWindow = new SpinerPopWindow<CameraDeviceTable>(getActivity(), cameras, cameraItemClick);
        cameraPopWindow.setOnDismissListener(cameraDismissListener);
    }

    private void initSectorType() {
        sectorTypes.clear();
        // The order of this string array defines the index stored as a device's sector type; index
        // 0 is the array's first entry.
        Collections.addAll(sectorTypes, getResources().getStringArray(R.array.sector_types));
        sectorTypePopWindow = new SpinerPopWindow<String>(getActivity(), sectorTypes, itemClickListener);
        sectorTypePopWindow.setOnDismissListener(dismissListener);
    }

    private void initRoom() {
        List<RoomTable> roomList = dataCache.getRoomsByGwid(AppCache.getInstance().getGwid());
        rooms.clear();
        // A null or empty result leaves rooms empty. The popup is given the same list instance
        // that roomItemClick indexes into.
        if (roomList != null && roomList.size()>0) {
            rooms.addAll(roomList);
        }
        roomPopWindow.setList(rooms);
        roomPopWindow.notifyData();
    }

    private void initDevice() {
        deviceTables.clear();
        List<SectorDeviceTable> deviceTableList = dataCache.getSectorByGwid(AppCache.getInstance().getGwid());
        if (deviceTableList != null && deviceTableList.size()>0) {
            deviceTables.addAll(deviceTableList);
        }

        devicesAdapter.setDatas(deviceTables);
        devicesAdapter.notifyDataSetChanged();
        // When the list is empty the selection is dropped and every field is blanked, so no values
        // from a previous device stay visible.
        if(deviceTables.size()==0){
            device = null;
        }
        // With no selection, the first row is picked or the form is blanked. With a selection, the
        // row at curIndex is reselected, so the form reloads from the refreshed list object rather
        // than the stale one.
        if(device==null){
            if(deviceTables.size()>0){
                deviceItemClickListener.onClick(0);
            }else {
                tvCamera.setText("");
                tvDeviceType.setText("");
                tvRoom.setText("");
                tvSectorType.setText("");
                etDeviceName.setText("");
            }
        }else {
            if(deviceTables.size()>0){
                // The saved index can fall past the end after a reload. For example, with curIndex
                // 3 and a list that shrinks to 3 items, row 2, the last one, is selected.
                if(curIndex<0||curIndex>=deviceTables.size()){
                    //如果删除了设备
                    deviceItemClickListener.onClick(deviceTables.size()-1);
                }else {
                    deviceItemClickListener.onClick(curIndex);
                }
            }
        }

    }

    private void initCamera() {
        cameras.clear();
        // The placeholder goes first, so position 0 in the camera popup means unbound and the list
        // holds one more entry than the cache returned.
        cameras.add( new CameraDeviceTable(getString(R.string.unbound)));
        List<CameraDeviceTable> cameraDeviceTables = dataCache.getCameraByGwid(AppCache.getInstance().getGwid());
        if (cameraDeviceTables != null && cameraDeviceTables.size()>0) {
            cameras.addAll(cameraDeviceTables);
        }

        cameraPopWindow.setList(cameras);
        cameraPopWindow.notifyData();
    }

    /**
     * Called once when the view is created and again after a successful delete.
     */
    public void initData() {
        initRoom();
        initCamera();
        initDevice();
    }

    @Event(R.id.tv_edit)
    private void edit(View view) {

        if(device!=null){

            device.setName(etDeviceName.getText().toString());
            // The modulo keeps the stored value within the type list; with 4 types, an index of 5
            // would be saved as 1.
            device.setSectorType(sectorType%sectorTypes.size());
            if(curCameraDevice!=null){
                device.setCameraId(curCameraDevice.getUuid());
            }
            if(curRoom!=null){
                device.setRoom(curRoom.getKey());
            }
            // The loading indicator stays up until onSuccess or onFail dismisses it.
            baseActivity.loadingOneStyle();
            profilePresenter.profileModifySector(device,this);

        }else {
            ToastUtil.makeTextShow(getActivity(),R.string.please_select_device);
        }

    }

    @Event(R.id.tv_delete)
    private void delete(View view) {
        if(device!=null){
            // DelListener takes the device at the moment the dialog opens, so the confirmed delete
            // applies to the device named in the message even if the selection changes while the
            // dialog is showing.
            baseActivity.showDoubleBtnDialog(getString(R.string.delete_device_message,device.toString()), R.string.
                            delete, R.color.white, R.drawable.button_red_rounded,
                    new DelListener(device));
        }else {
            ToastUtil.makeTextShow(getActivity(),R.string.please_select_device);
        }
    }

    @Event(R.id.img_sector_type)
    private void sectorType(View view) {
        sectorTypePopWindow.setWidth(tvSectorType.getWidth());
        sectorTypePopWindow.showAsDropDown(tvSectorType);
        setTextImage(tvSectorType, R.drawable.icon_up);
    }

    @Event(R.id.img_room)
    private void selectRoom(View view) {
        // Rooms are reloaded from DataCache each time this picker opens; the camera picker reuses
        // the list built by initCamera.
        initRoom();
        roomPopWindow.setWidth(tvRoom.getWidth());
        roomPopWindow.showAsDropDown(tvRoom);
        setTextImage(tvRoom, R.drawable.icon_up);
    }

    @Event(R.id.img_camera)
    private void selectCamera(View view) {
        cameraPopWindow.setWidth(tvCamera.getWidth());
        cameraPopWindow.showAsDropDown(tvCamera);
        setTextImage(tvCamera, R.drawable.icon_up);
    }

    //联动设备

    @Event(R.id.rl_device_linkage)
    private void settingLinkage(View view) {
        // The device is passed as an intent extra, so SectorDeviceTable has to be Serializable or
        // Parcelable for this putExtra overload to compile.
        if(device==null) return;
        Intent intent = new Intent(getActivity(), EditLinkageActivity.class);
        intent.putExtra("info", device);
        getActivity().startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the addInterceptor call in onCreate, so events stop reaching this fragment
        // after it is destroyed.
        DataEvent.getInstance().removeInterceptor(this);
    }

    class DelListener implements DialogInterface.OnClickListener {
        SectorDeviceTable tempDevice;

        public DelListener(SectorDeviceTable deleteDevice) {
            this.tempDevice = deleteDevice;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button sends a request; the negative button and any other button
            // value leave the device untouched.
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    baseActivity.loadingOneStyle();
                    profilePresenter.profileDeleteSector(tempDevice,new ProfileView.IProfileBaseView() {
                        @Override
                        public void onSuccess(BaseEntity baseEntity) {
                            baseActivity.dismissOneStyleLoading();
                            // Only a result code of 20000 counts as success; any other code shows
                            // the failure toast and keeps the list as it is.
                            if (baseEntity.getResultCode() == 20000) {
                                // Clearing the selection sends initDevice down its no-selection
                                // path, so it picks the first remaining row or blanks the form
                                // when none are left.
                                device = null;
                                initData();
                                ToastUtil.makeTextShow(baseActivity, R.string.operation_success);
                            } else {
                                ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            baseActivity.dismissOneStyleLoading();
                            ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            setTextImage(tvSectorType, R.drawable.icon_down);
        }
    };


    /**
     * The popup was built from sectorTypes, so position indexes that list directly and becomes the
     * new sectorType.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            sectorType=position;
            sectorTypePopWindow.dismiss();
            tvSectorType.setText(sectorTypes.get(position));
        }
    };

    private void setTextImage(TextView v, int image)
    {
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        baseActivity.dismissOneStyleLoading();
        if (baseEntity.getResultCode() == 20000) {
            ToastUtil.makeTextShow(baseActivity, R.string.operation_success);
        } else {
            ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
        }
    }

    @Override
    public void onFail(String msg) {
        baseActivity.dismissOneStyleLoading();
        ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
    }

    @Override
    public void OnDataEvent(int event) {
        if(event==2){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initDevice();
                }
            });

        }else if(event==6){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initRoom();
                }
            });
        }
    }
    //所在房间
    private PopupWindow.OnDismissListener roomDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(tvRoom, R.drawable.icon_down);
        }
    };

    private AdapterView.OnItemClickListener roomItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // rooms is the list given to roomPopWindow, so popup positions match indexes here.
            curRoom = rooms.get(position);
            roomPopWindow.dismiss();
            tvRoom.setText(curRoom.toString());
        }
    };

    //绑定摄像头
    private PopupWindow.OnDismissListener cameraDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(tvCamera, R.drawable.icon_down);
        }
    };

    private AdapterView.OnItemClickListener cameraItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the unbound placeholder from initCamera; choosing it still gives a
            // non-null curCameraDevice, so edit copies that placeholder's uuid.
            curCameraDevice = cameras.get(position);
            cameraPopWindow.dismiss();
            tvCamera.setText(curCameraDevice.toString());
        }
    };

    @Event(R.id.tv_add)
    private void add(View view) {
        // Starts the add screen with action 1. Because it is started from the host activity, the
        // result for request code 8689 goes to the activity's onActivityResult, not to this
        // fragment.
        Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
        intent.putExtra("action",1);
        getActivity().startActivityForResult(intent, 8689);
    }
}
