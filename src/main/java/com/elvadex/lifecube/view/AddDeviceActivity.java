/*
 * Lists devices that answer a scan on the current gateway and registers the one the user picks.
 * The navigation bar's right button opens a pop-up of searchable types, and choosing one sends a
 * scan and starts a six-second countdown. Replies arrive through OnMessageEvent, which drops those
 * of other types and those the cache already knows, and adds each new device code once to the
 * list. Tapping a listed device opens a dialog for name, room and, for type 129, a lamp subtype.
 * Confirming sends the bind command, a successful bind reply makes uploadDevice save the device
 * through a presenter, and onSuccess then removes it from the list.
 */
package com.elvadex.lifecube.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.example.view.SpinerPopWindow;
import com.elvadex.base.Cmd;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.RecycleViewDivider;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.AddDeviceAdapter;
import com.elvadex.lifecube.adapter.SingleTextGridAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the message interceptor for scan and bind replies, as the callback target of both
 * presenters' saves and as the click handler for the type pop-up's background.
 */
public class AddDeviceActivity extends BaseActivity implements IMessageEvent, IGatewayView.IGatewayBaseView, ProfileView.IProfileBaseView, View.OnClickListener {
	@ViewInject(R.id.title_bar)
	private NavigationBar navigationBar;

	@ViewInject(R.id.recycler_view)
	private RecyclerView recyclerView;
	private Handler mHandler;
	/**
	 * Keyed by device code so a device that answers several times is listed once. messages holds
	 * the same entries in display order and backs the adapter, and onSuccess finds the saved
	 * device here by its code.
	 */
	private Map<String, MessageInfo> messageMaps = new HashMap<String, MessageInfo>();
	private AddDeviceAdapter deviceAdapter;
	private GatewayPresenter gatewayPresenter;
	private ProfilePresenter profilePresenter;
	private DeviceControl deviceControl;
	private SectorDeviceControl sectorControl;
	private List<MessageInfo> messages = new ArrayList<>();
	private DataCache dataCache;
	public final static int SECTOR = 1;
	public final static int CONTROL = 2;

	/**
	 * Chooses which search list filters replies and fills the type pop-up; init reads it from the
	 * intent extra "action" and falls back to CONTROL.
	 */
	private int type = CONTROL;
	private View mPopView;
	private PopupWindow mPopupWindow;
	private List<DeviceTable> deviceTypes;
	private List<RoomTable> rooms;
	/**
	 * Views of the most recent add dialog. uploadDevice reads the name and room from them when the
	 * bind reply arrives, and saves nothing while they are still null.
	 */
	private EditText etName;
	private CustomDialog.Builder ibuilder;
	private Spinner spinner;
	private TextView tvType;
	private List<String> lampTypes;
	/**
	 * Position in lampTypes picked in the add dialog; addDevice resets it for each new dialog and
	 * uploadDevice maps it to a stored type.
	 */
	private int curLampType;
	private SpinerPopWindow<String> lampTypePopWindow;

	/** A refused bind is shown on the UI thread; messages arrive on the message thread. */
	private Runnable showRefusal = new Runnable() {

		@Override
		public void run() {
			dismissOneStyleLoading();
			ToastUtil.makeTextShow(AddDeviceActivity.this, R.string.operation_fail);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		injectViews(this);
		init();
		// Registered once init() has set the type, the cache and the adapter that OnMessageEvent
		// uses; removed again in onDestroy.
		MessageEvent.getInstance().addInterceptor(this);
		initPopWindow();
	}

	/**
	 * Builds the lamp subtype pop-up, the result list and both presenters, reads the mode, and
	 * wires the navigation bar so the right button opens the type pop-up and the left one closes
	 * the activity. It must run before initPopWindow, which reads type.
	 */
	private void init() {
		mHandler = new Handler();
		lampTypes = Arrays.asList(getResources().getStringArray(R.array.lamp_types));
		lampTypePopWindow = new SpinerPopWindow<>(this,lampTypes,lampTypeItemClickListener);
		type = getIntent().getIntExtra("action", CONTROL);
		dataCache = DataCache.getInstance(AddDeviceActivity.this);
		deviceAdapter = new AddDeviceAdapter(this, messages);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 1));// 设置RecyclerView管理器
		recyclerView.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.black)));//设置分割线
		recyclerView.setAdapter(deviceAdapter);
		deviceAdapter.setOnItemClickListener(itemListener);
		profilePresenter = new ProfilePresenter(this);
		gatewayPresenter = new GatewayPresenter(this);
		deviceControl = DeviceControl.getInstance(getApplicationContext());
		sectorControl = SectorDeviceControl.getInstance(getApplicationContext());
		navigationBar.setTitle(R.string.add_device);
		navigationBar.setRightBnContent(NavigationBar.iconBn(getApplicationContext(), R.drawable.icon_scan_wifi));
		navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
		navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

			@Override
			public void onNavRightBnClicked() {
				showOptionsMenu();
			}

			@Override
			public void onNavLeftBnClicked() {
				finish();
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageEvent.getInstance().removeInterceptor(this);
	}


	/**
	 * Filters each incoming message and routes it: bind replies go to uploadDevice or to the
	 * refusal toast, and any other reply adds a row. A message passes only if its type is in the
	 * search list for the current mode, its type is not 150, its device code is not "0", "search",
	 * "state" or "update", its cmd is not "app" and no add dialog is open. Example: in CONTROL
	 * mode, a scan reply whose code and gateway the cache already holds is dropped, so only
	 * devices missing from the cache can be added.
	 */
	@Override
	public void OnMessageEvent(MessageInfo info) {
		if (type == CONTROL) {
			if (!Cmd.getSearchDeviceType().contains(info.getType())) {
				return;
			}
		} else {
			if (!Cmd.getSearchSectorType().contains(info.getType())) {
				return;
			}
		}
		if (info == null
				|| info.getType() == 150) {
			return;
		}
		if ("0".equalsIgnoreCase(info.getDeviceCode())
				|| info.getDeviceCode().equalsIgnoreCase("search")
				|| info.getDeviceCode().equalsIgnoreCase("state")
				|| info.getDeviceCode().equalsIgnoreCase("update"))
			return;

		if ((customDialog != null && customDialog.isShowing())
				|| info.getCmd().equalsIgnoreCase("app")) {
			return;
		}

		if (Cmd.getSectorList().contains(info.getType())) {
			SectorDeviceTable device = dataCache.getSectorByCodeAndGwidAndType(
					info.getDeviceCode(), info.getGwid(), info.getType());
			if (device == null) {
				// A reply with value 112, the command that sendBindDeviceCmd sends, and a non-zero
				// result counts as a successful bind.
				if (TextUtils.equals(info.getCmd(), "control_ret")) {
					if (info.getValue() == 112 && info.getResult() != 0) {// 绑定成功
						uploadDevice(info);
					} else {
						runOnUiThread(showRefusal);
					}
				} else {
					// Called from the MQTT thread, so the map and list behind the adapter are only
					// changed on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (messageMaps.get(info.getDeviceCode()) == null) {
								messageMaps.put(info.getDeviceCode(), info);
								messages.add(info);
								deviceAdapter.setDatas(messages);
								deviceAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		} else {
			// Type 129 is looked up by code and gateway only, so a device that uploadDevice stored
			// as lamp subtype 124 or 123 still counts as known; other types must also match on
			// type.
			DeviceTable device = info.getType() == 129 ? dataCache
					.getDeviceByCodeAndGwid(info.getDeviceCode(),
							info.getGwid()) : dataCache
					.getDeviceByCodeAndGwidAndType(info.getDeviceCode(),
							info.getGwid(), info.getType());
			if (device == null) {
				if (TextUtils.equals(info.getCmd(), "control_ret")) {
					if (info.getValue() == 112 && info.getResult() != 0) {// 绑定成功
						uploadDevice(info);
					} else {
						runOnUiThread(showRefusal);
					}
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The device code check means repeated replies from one device add a
							// single row.
							if (messageMaps.get(info.getDeviceCode()) == null) {
								messageMaps.put(info.getDeviceCode(), info);
								messages.add(info);
								deviceAdapter.setDatas(messages);
								deviceAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Builds the full-screen type pop-up with one row per search type of the current mode, each a
	 * DeviceTable carrying only its type and display name. Tapping the background view l_layout
	 * closes it through onClick.
	 */
	private void initPopWindow() {
		mPopView = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.popup_window_select_device_type, null);
		RecyclerView popupRecyclerView = (RecyclerView) mPopView.findViewById(R.id.recycler_view);
		mPopView.findViewById(R.id.l_layout).setOnClickListener(this);
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		deviceTypes = new ArrayList<DeviceTable>();
		List<Integer> searchTypes = type == CONTROL ? Cmd.getSearchDeviceType() : Cmd.getSearchSectorType();
		for (int i : searchTypes) {
			DeviceTable deviceTable = new DeviceTable();
			deviceTable.setdType(i);
			deviceTable.setName(DeviceUtils.getDeviceType(i, getApplicationContext()));
			deviceTypes.add(deviceTable);
		}
		SingleTextGridAdapter deviceTypeAdapter = new SingleTextGridAdapter<DeviceTable>(this, deviceTypes, R.layout.item_device_type_text);
		popupRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));// 设置RecyclerView管理器
		popupRecyclerView.addItemDecoration(new RecycleViewDivider(this.getApplicationContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.black)));//设置分割线
		popupRecyclerView.setAdapter(deviceTypeAdapter);
		deviceTypeAdapter.setOnItemClickListener(deviceTypeItemClick);
	}

	/**
	 * Asks for confirmation in a two-button dialog on the UI thread; only the positive button
	 * sends the bind command.
	 */
	private void bindDevice(final MessageInfo messageinfo) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showDoubleBtnDialog(getString(R.string.find_new_device_message), R.string.cancel, R.string.bind,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_NEGATIVE:
										break;
									case DialogInterface.BUTTON_POSITIVE:// 绑定设备
										sendBindDeviceCmd(messageinfo);
										break;
									default:
										break;
								}
							}
						});


			}
		});

	}

	/**
	 * Shows the type pop-up at the bottom of the window; update() applies the outside-touch and
	 * focus settings that are made after showAtLocation.
	 */
	private void showOptionsMenu() {
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		//refash the view
		mPopupWindow.update();
	}

	// 计算时间的变量
	int countdown = 6;

	/**
	 * Choosing a type sends a scan for it to the current gateway and shows a loading dialog that
	 * counts down from 6; replies that come in during that time reach OnMessageEvent.
	 */
	OnItemClickListener deviceTypeItemClick = new OnItemClickListener() {

		@Override
		public void onClick(int position) {
			sendScanDevice(deviceTypes.get(position).getdType(), appCache.getGwid());
			mPopupWindow.dismiss();
			loadingOneStyle(true);
			loadingOneStyleDialog.setStrContent("6");
			// countdown is shared with the counting thread; a second tap resets it to 6 while the
			// first thread is still counting.
			countdown = 6;
			new Thread(new Runnable() {
				public void run() {
					// Each second countdown goes down by 1 before the UI posts it, so the display shows
					// 5, 4, ... 0, and the loading dialog is dismissed after about 6 seconds.
					while (countdown > 0) {
						try {
							countdown--;
							Thread.sleep(1000);// 线程暂停一秒，单位毫秒
							mHandler.post(new Runnable() {
								public void run() {
									if (loadingOneStyleDialog != null) {
										loadingOneStyleDialog.setStrContent("" + countdown);
									}
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mHandler.post(new Runnable() {
						public void run() {
							dismissOneStyleLoading();//倒计时结束后影藏提示
						}
					});
				}
			}).start();
		}
	};

	/**
	 * Tapping a listed device opens the add dialog for its message.
	 */
	OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onClick(int position) {
			addDevice(messages.get(position));
		}
	};


	/**
	 * A scan request uses command 114 with device code "0" for the given gateway; OnMessageEvent
	 * drops any message whose code is "0".
	 */
	private void sendScanDevice(int type, String gwid) {
		MqUtil.sendControlMessage(type, 114, "0", gwid);
	}

	/**
	 * A bind sends command 112 with the message's type, code and gateway; OnMessageEvent treats a
	 * "control_ret" with value 112 as the answer.
	 */
	private void sendBindDeviceCmd(MessageInfo message) {
		MqUtil.sendControlMessage(message.getType(), 112, message.getDeviceCode(), message.getGwid());
	}

	/**
	 * Does nothing while an add dialog is showing; otherwise it builds the dialog on the UI thread
	 * with the device code, an editable name, a type label and a room spinner filled with the
	 * current gateway's rooms. rooms and the view fields are kept on the activity so uploadDevice
	 * can read the user's choices later.
	 */
	private void addDevice(final MessageInfo messageinfo) {
		if (customDialog != null && customDialog.isShowing()) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rooms = dataCache.getRoomsByGwid(appCache.getGwid());
				ibuilder = new CustomDialog.Builder(
						AddDeviceActivity.this, getString(R.string.find_new_device),
						null, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog,
						R.layout.dialog_find_new_device);
				TextView tvDeviceCode = (TextView) ibuilder.getBaseView().findViewById(R.id.tv_device_code);
				etName = (EditText) ibuilder.getBaseView().findViewById(R.id.et_device_name);
				tvType = (TextView) ibuilder.getBaseView().findViewById(R.id.tv_device_type);
				tvType.setText(DeviceUtils.getDeviceType(messageinfo.getType(),getApplicationContext()));
				// Each dialog starts at the default type it shows, not at the subtype picked before.
				curLampType = 0;
				tvType.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Only type 129 offers the lamp subtype list; tapping the label for any
						// other type does nothing.
						if(messageinfo.getType() == 129 ) {
							lampTypePopWindow.setWidth(tvType.getWidth());
							lampTypePopWindow.showAsDropDown(tvType);
						}
					}
				});
				spinner = (Spinner) ibuilder.getBaseView().findViewById(R.id.spinner2);
				tvDeviceCode.setText(messageinfo.getDeviceCode());

				// The spinner shows each RoomTable through its toString, and uploadDevice uses the
				// same position as an index into rooms.
				ArrayAdapter adapter = new ArrayAdapter(AddDeviceActivity.this, android.R.layout.simple_spinner_item, rooms);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);

				ibuilder.setPositive_btnText(getString(R.string.add)).setNeutral_btnText(getString(R.string.cancel)).
						setBtnClickListener(new MyOnClickListener(messageinfo, etName, spinner)).setPositiveBtnColor(R.drawable.button_dialog_blue_rounded).setNeutralBtnColor(R.drawable.button_dialog_red_rounded);

				customDialog = ibuilder.create();
				customDialog.show();
			}
		});
	}

	/**
	 * Records the picked position as curLampType and shows its name in the dialog's type label.
	 */
	private AdapterView.OnItemClickListener lampTypeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tvType.setText(lampTypes.get(position));
			curLampType = position;
			lampTypePopWindow.dismiss();
		}
	};

	/**
	 * Holds the message and the dialog's name and room views, so the button handler acts on the
	 * dialog it was built for.
	 */
	class MyOnClickListener implements DialogInterface.OnClickListener {
		MessageInfo messageInfo;
		EditText etName;
		Spinner spinner;

		public MyOnClickListener(MessageInfo messageInfo, EditText etName, Spinner spinner) {
			this.messageInfo = messageInfo;
			this.etName = etName;
			this.spinner = spinner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_NEUTRAL:
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				// Adding only sends the bind command; the device is saved to the server later,
				// when a successful "control_ret" arrives in OnMessageEvent. Without a room it
				// could not be saved, so nothing is bound.
				case DialogInterface.BUTTON_POSITIVE://添加
					if (spinner.getSelectedItemPosition() < 0) {
						ToastUtil.makeTextShow(AddDeviceActivity.this, R.string.room_id_not_empty);
						break;
					}
					loadingOneStyle();
					sendBindDeviceCmd(messageInfo);//添加
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Runs after either presenter's save. On result code 20000 it sends an update request to the
	 * gateway and removes the saved device from the list. editMsg is read again from messageMaps
	 * by code, so the object removed is the one held in messages. messageMaps keeps the code, so
	 * later replies from it add no row.
	 */
	@Override
	public void onSuccess(BaseEntity entity) {
		dismissOneStyleLoading();
		if (entity.getResultCode() == 20000) {
			// 更新所有设备
			MqUtil.sendUpdateMessage(7, "update", appCache.getGwid());
			if(editMsg != null) {
				editMsg = messageMaps.get(editMsg.getDeviceCode());
				if(editMsg != null) {
					if(messages.remove(editMsg)) {
						deviceAdapter.setDatas(messages);
						deviceAdapter.notifyDataSetChanged();
					}
				}
			}
			ToastUtil.makeTextShow(AddDeviceActivity.this, R.string.operation_success);
		} else {
			ToastUtil.makeTextShow(AddDeviceActivity.this, R.string.operation_fail);
		}
	}

	@Override
	public void onFail(String error) {
		dismissOneStyleLoading();
		ToastUtil.makeTextShow(AddDeviceActivity.this, R.string.operation_fail);
	}

	/**
	 * Only the pop-up background l_layout is handled here, and tapping it closes the type pop-up.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.l_layout:
				if(mPopupWindow!=null){
					mPopupWindow.dismiss();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Set by uploadDevice to the reply being saved; onSuccess uses its device code to find the row
	 * to remove.
	 */
	private MessageInfo editMsg;


	/**
	 * Turns a successful bind reply into a save request. It returns without saving if no add
	 * dialog has been built yet or no valid room is selected. Sector types go to
	 * profileModifySector and all others to gatewayDeviceLogin, both with the name from etName,
	 * the room key from rooms and the state from the reply's value.
	 */
	private void uploadDevice(MessageInfo info) {
		if (spinner == null || tvType == null || etName == null) {
			return;
		}
		int selectedItemPosition = spinner.getSelectedItemPosition();
		if (selectedItemPosition < 0 || selectedItemPosition >= rooms.size()) {
			return;
		}
		int type = info.getType();
		editMsg = info;
		if (Cmd.getSectorList().contains(type)) {
			SectorDeviceTable sector = new SectorDeviceTable();
			sector.setCode(info.getDeviceCode());
			sector.setdType(info.getType());
			sector.setGwid(info.getGwid());
			sector.setState(info.getValue());
			sector.setName(etName.getText().toString());
			sector.setRoom(rooms.get(selectedItemPosition).getKey());
			profilePresenter.profileModifySector(sector, AddDeviceActivity.this);
		} else {
			DeviceTable device = new DeviceTable();
			// For type 129 the chosen lamp subtype decides the stored type: position 0 keeps 129,
			// 1 stores 124 and 2 stores 123.
			if(info.getType() == 129){
                if (curLampType==0)
                    device.setdType(info.getType());
                else if(curLampType==1){
                    device.setdType(124);
                }else if(curLampType==2){
                    device.setdType(123);
                }
            }else {
                device.setdType(info.getType());
            }
			device.setCode(info.getDeviceCode());
			device.setGwid(info.getGwid());
			device.setState(info.getValue());
			device.setName(etName.getText().toString());
			device.setRoom(rooms.get(selectedItemPosition).getKey());
			gatewayPresenter.gatewayDeviceLogin(device, AddDeviceActivity.this);
		}
	}
}
