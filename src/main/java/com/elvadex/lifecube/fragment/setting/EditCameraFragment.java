/*
 * Lets the user browse the cameras and rooms stored for the current gateway and edit or delete a
 * selected camera. onCreate builds a CameraPresenter and registers with the DataEvent singleton;
 * onCreateView injects views with xUtils, then initView builds the grid and room dropdown before
 * initData fills them from local tables filtered by the gateway id in AppCache. Edit and delete
 * send the selected camera to the presenter behind a loading indicator that each callback
 * dismisses, and a success reloads both lists. Data events 5 and 6 reload the cameras or the rooms
 * on the UI thread.
 */
package com.elvadex.lifecube.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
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
import com.elvadex.lifecube.adapter.CameraGridAdapter;
import com.elvadex.lifecube.db.cache.DataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.db.CameraDeviceControl;
import org.brivonix.monitor.db.RoomControl;
import org.brivonix.monitor.presenter.CameraPresenter;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.lifecube.entity.ProfilEntity;
import org.brivonix.monitor.view.AddCameraActivity;
import org.brivonix.monitor.view.CameraSettingActivity;
import org.brivonix.monitor.view.features.CameraView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 摄像头管理
 */
public class EditCameraFragment extends BaseFragment implements CameraView.CameraBaseView, CameraView.CameraGetDataView, IDataEvent {

	private View mBaseView;
	private BaseActivity baseActivity;
	/**
	 * Camera being edited; edit and delete show a "please select" toast while it is null, and a
	 * successful delete resets it to null.
	 */
	private CameraDeviceTable device;
	/**
	 * Room picked for the edited camera; edit writes its key to the camera only when non-null, so
	 * a null value keeps the camera's current room.
	 */
	private RoomTable curRoom;

	// 设备列表
	private CameraDeviceControl cameraDeviceControl;
	// 房间列表
	private RoomControl roomControl;

	private SpinerPopWindow<CameraDeviceTable> cameraPopWindow;
	private SpinerPopWindow<RoomTable> roomPopWindow;
	private SpinerPopWindow<String> sectorTypePopWindow;

	private List<String> sectorTypes = new ArrayList<String>();
	/**
	 * Query filter reused by initRoom and initDevice, each clearing it and putting the gateway id
	 * under "c_gwid" before querying.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>();
	/**
	 * Backing list for roomPopWindow; roomItemClick indexes into it, so it must match what the
	 * dropdown shows.
	 */
	private List<RoomTable> rooms = new ArrayList<RoomTable>();
	/**
	 * Grid data; the last entry is always a blank placeholder added by initDevice, never a stored
	 * camera.
	 */
	private List<CameraDeviceTable> deviceTables = new ArrayList<CameraDeviceTable>();
	private List<CameraDeviceTable> cameras = new ArrayList<CameraDeviceTable>();

	private CameraGridAdapter devicesAdapter;

	private CustomDialog.Builder ibuilder;
	public CustomDialog customDialog = null;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_middle)
	private Button btnMiddle;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.rv_devices)
	private RecyclerView rvDevice;

	@ViewInject(R.id.et_device_name)
	private EditText etDeviceName;

	@ViewInject(R.id.tv_area)
	private TextView tvRoom;
	@ViewInject(R.id.tv_device_code)
	private TextView tvDeviceCode;

	@ViewInject(R.id.img_add)
	private ImageView imgAdd;

	/**
	 * Sends modify, delete and dump requests; this fragment is passed as the callback for modify
	 * and dump.
	 */
	private CameraPresenter profilePresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profilePresenter = new CameraPresenter(getActivity().getApplicationContext());
		baseActivity = (BaseActivity) getActivity();
		// Paired with removeInterceptor in onDestroy so the singleton stops calling OnDataEvent
		// once the fragment is destroyed.
		DataEvent.getInstance().addInterceptor(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_edit_camera, container, false);
		// Must run before initView, which uses btnMiddle and rvDevice; they stay null until
		// injection.
		x.view().inject(this, mBaseView);
		// initView must come before initData, which needs roomPopWindow and devicesAdapter to
		// exist.
		initView();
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
		DataEvent.getInstance().removeInterceptor(this);
	}

	/**
	 * 切换Fragment状态
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		roomControl = RoomControl.getInstance(getActivity());
		cameraDeviceControl = CameraDeviceControl.getInstance(getActivity());

		btnMiddle.setText(R.string.edit);
		rvDevice.setLayoutManager(new GridLayoutManager(getActivity(), 3));

		// The adapter gets the same deviceTables list that initDevice clears and refills.
		devicesAdapter = new CameraGridAdapter(getActivity(), deviceTables);
		rvDevice.setAdapter(devicesAdapter);
		devicesAdapter.setOnItemClickListener(deviceItemClickListener);

		roomPopWindow = new SpinerPopWindow<RoomTable>(getActivity(), rooms, roomItemClick);
		roomPopWindow.setOnDismissListener(roomDismissListener);
	}

	/**
	 * 初始化房间
	 */
	private void initRoom() {
		properties.clear();
		properties.put("c_gwid", AppCache.getInstance().getGwid());
		List<RoomTable> tmpRooms = roomControl.queryForFieldValues(properties);
		rooms.clear();
		// A null or empty result leaves rooms empty, so the dropdown shows no entries.
		if (tmpRooms != null && tmpRooms.size() > 0) {
			rooms.addAll(tmpRooms);
		}
		// The list is handed over again before notifying so the dropdown refreshes from the
		// current contents.
		roomPopWindow.setList(rooms);
		roomPopWindow.notifyData();
	}

	/**
	 * 初始化摄像头
	 */
	private void initDevice() {
		// Clearing first keeps exactly one placeholder at the end after repeated reloads.
		deviceTables.clear();

		properties.clear();
		properties.put("c_gwid", AppCache.getInstance().getGwid());
		List<CameraDeviceTable> tmpDevices = cameraDeviceControl.queryForFieldValues(properties);
		if (tmpDevices != null && tmpDevices.size() > 0) {
			deviceTables.addAll(tmpDevices);
		}
		// 末尾的空项用作“添加”按钮
		CameraDeviceTable device = new CameraDeviceTable();
		// With two stored cameras the grid gets three cells and position 2 is this blank item,
		// which deviceItemClickListener treats as the add button.
		device.setName("");
		deviceTables.add(device);

		devicesAdapter.setDatas(deviceTables);
		devicesAdapter.notifyDataSetChanged();
	}

	public void initData() {
		initRoom();
		initDevice();
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// The indicator is dismissed in onSuccess(ProfilEntity) or onFail, whichever the presenter
		// calls back.
		baseActivity.loadingOneStyle();
		profilePresenter.profileDumpCamera(AppCache.getInstance().getGwid(), this);
	}

	/**
	 * 修改设备
	 */
	@Event(value = R.id.btn_middle)
	private void edit(View view) {
		if (device != null) {
			// Appending an empty string turns the Editable into a String.
			device.setName(etDeviceName.getText() + "");
			if (curRoom != null) {
				device.setRoom(curRoom.getKey());
			}

			baseActivity.loadingOneStyle();
			profilePresenter.profileModifyCamera(device, this);
		} else {
			ToastUtil.makeTextShow(getActivity(), R.string.please_select_device);
		}
	}

	/**
	 * 删除设备
	 */
	@Event(value = R.id.btn_right)
	private void delete(View view) {
		if (device != null) {
			// The dialog message includes the camera's toString; DelListener captures the camera
			// as it is when the dialog opens.
			baseActivity.showDoubleBtnDialog(getString(R.string.delete_device_message, device.toString()), R.string.delete, R.color.white,
					R.drawable.button_red_rounded, new DelListener(device));
		} else {
			ToastUtil.makeTextShow(getActivity(), R.string.please_select_device);
		}
	}

	/**
	 * 选择房间
	 */
	@Event(value = R.id.tv_area)
	private void selectRoom(View view) {
		// Re-querying before showing lets the dropdown include rooms added since the last load.
		initRoom();

		// Matching the text view's width makes the dropdown line up under it.
		roomPopWindow.setWidth(tvRoom.getWidth());
		roomPopWindow.showAsDropDown(tvRoom);
		// Arrow points up while open; roomDismissListener switches it back to down.
		setTextImage(tvRoom, R.drawable.icon_up);
	}

	@Event(value = R.id.img_add)
	private void add(View view) {
		Intent intent = new Intent(getActivity(), AddCameraActivity.class);
		// Started through the activity, so the result is delivered to the activity's
		// onActivityResult, not this fragment's.
		getActivity().startActivityForResult(intent, AddCameraActivity.ADD_CAMERA);
	}

	@Event(value = 2131231135)
	private void systemSetting(View view) {
		Intent intent = new Intent(getActivity(), CameraSettingActivity.class);
		getActivity().startActivity(intent);
	}

	// 房间popwindow消失事件
	private PopupWindow.OnDismissListener roomDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			setTextImage(tvRoom, R.drawable.icon_down);
		}
	};

	// 摄像头点击事件
	private OnItemClickListener deviceItemClickListener = new OnItemClickListener() {
		@Override
		public void onClick(int position) {
			// The last position is the placeholder, so it opens the add screen instead of
			// settings.
			if (position == deviceTables.size() - 1) {
				getActivity().startActivityForResult(new Intent(getActivity(), AddCameraActivity.class), AddCameraActivity.ADD_CAMERA);
			} else {
				Intent intent = new Intent(getActivity(), CameraSettingActivity.class);
				CameraDeviceTable tmpCameraTable = deviceTables.get(position);
				Bundle bundle = new Bundle();
				// The camera goes to the settings screen as a Serializable extra under "info".
				bundle.putSerializable("info", tmpCameraTable);
				intent.putExtras(bundle);

				getActivity().startActivityForResult(intent, CameraSettingActivity.EDIT_CAMERA);
			}
		}
	};

	private OnItemClickListener deviceSelectListener = new OnItemClickListener() {
		@Override
		public void onClick(int position) {
			device = deviceTables.get(position);

			tvDeviceCode.setText(device.getCode());
			etDeviceName.setText(device.toString());
			curRoom = DataCache.getInstance(getActivity()).getRoomByKey(device.getRoom());

			if (curRoom != null) {
				tvRoom.setText(curRoom.toString());
			} else {
				tvRoom.setText(R.string.unallocated);
			}
		}
	};

	// 房间选择事件
	private AdapterView.OnItemClickListener roomItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The position indexes rooms directly because the dropdown was built from that list.
			curRoom = rooms.get(position);
			roomPopWindow.dismiss();
			tvRoom.setText(curRoom.toString());
		}
	};

	// 修改结果
	@Override
	public void onFail(final String msg) {
		// The message is ignored; any failure shows the same generic toast.
		baseActivity.dismissOneStyleLoading();
		ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
	}

	@Override
	public void onSuccess(final BaseEntity data) {
		baseActivity.dismissOneStyleLoading();
		// Only result code 20000 counts as success and triggers a reload of rooms and cameras.
		if (data.getResultCode() == 20000) {
			ToastUtil.makeTextShow(baseActivity, R.string.operation_success);
			initData();
		} else {
			ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
		}

	}

	@Override
	public void onSuccess(final ProfilEntity data) {
		baseActivity.dismissOneStyleLoading();
		// Reloads without inspecting the returned entity.
		initData();
	}

	/**
	 * Holding its own reference means the camera deleted is the one shown in the dialog, even if
	 * the selection changes meanwhile.
	 */
	class DelListener implements DialogInterface.OnClickListener {
		CameraDeviceTable tempDevice;

		public DelListener(CameraDeviceTable device) {
			this.tempDevice = device;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Other buttons start no request.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				baseActivity.loadingOneStyle();
				profilePresenter.profileDeleteCamera(tempDevice, new CameraView.CameraBaseView() {
					@Override
					public void onSuccess(BaseEntity data) {
						baseActivity.dismissOneStyleLoading();
						if (data.getResultCode() == 20000) {
							// Clears the selection so edit and delete cannot target the removed
							// camera.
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

			}
		}
	}

	@Override
	public void OnDataEvent(int event) {
		// Each reload is posted to the UI thread because it updates the adapter and views.
		if (event == 5) {
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initDevice();
				}
			});
		} else if (event == 6) {
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initRoom();
				}
			});
		}
	}

	// 设置图片
	private void setTextImage(TextView textView, int resId) {
		Drawable mDrawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size first.
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, mDrawable, null);
	}

}
