/*
 * Lets the user rename the camera record passed in the intent under "info", move it to another
 * room, and send the change through CameraPresenter. init reads the device, fills the name field
 * and looks up its current room by key. selectRoom reloads the room list for the current gateway
 * into the shared rooms list before showing the drop-down. The item listener picks from that same
 * list into curRoom, and submit copies the name and curRoom back into the device. The onSuccess
 * and onFail callbacks close the loading indicator, show a toast, and on success finish with
 * RESULT_OK after a delay.
 */
package org.brivonix.monitor.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.view.SpinerPopWindow;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.base.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.R;
import org.brivonix.monitor.db.RoomControl;
import org.brivonix.monitor.presenter.CameraPresenter;
import com.elvadex.user.entity.BaseEntity;
import org.brivonix.monitor.view.features.CameraView;

public class EditCameraInfoActivity extends BaseActivity implements CameraView.CameraBaseView {
    private NavigationBar navigationBar;
    private CameraDeviceTable device;
    private EditText etName;
    private TextView tvRoom;
    private View roomLayout;

    private SpinerPopWindow<RoomTable> roomPopWindow;
    private RoomTable curRoom;
    /**
     * Reusable query filter for initRoom, which clears it on each call so filters from earlier
     * calls never carry over.
     */
    private Map<String, Object> properties = new HashMap<>();
    /**
     * Shared by reference with roomPopWindow and roomItemClick, so a clicked position always
     * indexes the list that was displayed.
     */
    private List<RoomTable> rooms = new ArrayList<>();

    private RoomControl roomControl;
    private CameraPresenter cameraPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_camera_info);
        findView();
        init();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        etName = (EditText) findViewById(R.id.et_device_name);
        tvRoom = (TextView) findViewById(R.id.tv_room);
        roomLayout = findViewById(R.id.layout_room);
    }

    private void init() {
        cameraPresenter = new CameraPresenter(getApplicationContext());
        roomControl = RoomControl.getInstance(getApplicationContext());
        // Every later step dereferences device, so this screen depends on the "info" extra being
        // present.
        device = (CameraDeviceTable) getIntent().getSerializableExtra("info");
        navigationBar.setTitle(R.string.edit_camera);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                EditCameraInfoActivity.this.finish();
            }

            @Override
            public void onNavRightBnClicked() {

            }
        });

        // The popup starts with the still-empty rooms list; it is filled only when selectRoom
        // calls initRoom.
        roomPopWindow = new SpinerPopWindow<>(this, rooms, roomItemClick);
        etName.setText(device.toString());
        // getRoomByKey returns null when no room has this key, and tvRoom then keeps its layout
        // text.
        curRoom = getRoomByKey(device.getRoom());
        if (curRoom != null) {
            tvRoom.setText(curRoom.toString());
        }
    }

    /**
     * Mutates the device object in place before sending it. If no room was ever resolved or
     * picked, the device's existing room key is left unchanged.
     */
    public void submit(View view) {
        device.setName(etName.getText().toString());
        if (curRoom != null) {
            device.setRoom(curRoom.getKey());
        }
        // The loading indicator opened here is closed by both onSuccess and onFail.
        loadingOneStyle();
        cameraPresenter.profileModifyCamera(device,this);
    }

    /**
     * Builds a one-entry filter on the c_key column and returns the first matching room, or
     * whatever queryForFieldValuesAndFirst gives when nothing matches.
     */
    public RoomTable getRoomByKey(String key) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("c_key", key);
        return roomControl.queryForFieldValuesAndFirst(properties);
    }

    /**
     * Rooms are reloaded on every open, so the list reflects the gateway as it is now. The popup
     * width is matched to roomLayout so it lines up under that row.
     */
    public void selectRoom(View view) {
        initRoom();
        roomPopWindow.setWidth(roomLayout.getWidth());
        roomPopWindow.showAsDropDown(roomLayout);
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * A null or empty query result leaves rooms empty, and the popup then shows no entries.
     */
    private void initRoom() {
        properties.clear();
        properties.put("c_gwid", AppCache.getInstance().getGwid());
        List<RoomTable> ret = roomControl.queryForFieldValues(properties);
        rooms.clear();
        if (ret != null && ret.size() > 0) {
            rooms.addAll(ret);
        }
        roomPopWindow.setList(rooms);
        roomPopWindow.notifyData();
    }

    private AdapterView.OnItemClickListener roomItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Valid only because the popup was built over this same rooms list.
            curRoom = rooms.get(position);
            roomPopWindow.dismiss();
            tvRoom.setText(curRoom.toString());
        }
    };


    @Override
    public void onFail(String message) {
        dismissOneStyleLoading();
       ToastUtil.makeTextShow(this, R.string.operation_fail);
    }

    @Override
    public void onSuccess(BaseEntity data) {
        dismissOneStyleLoading();
        // Only result code 20000 counts as success; any other code gets the failure toast and the
        // screen stays open.
        if (data.getResultCode() == 20000) {
           ToastUtil.makeTextShow(this, R.string.operation_success);
            // Closing waits 1500 ms, so the success toast appears while this screen is still
            // showing; RESULT_OK tells the caller that the edit went through.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditCameraInfoActivity.this.setResult(RESULT_OK);
                    EditCameraInfoActivity.this.finish();
                }
            }, 1500);
        } else {
           ToastUtil.makeTextShow(this, R.string.operation_fail);
        }
    }
}
