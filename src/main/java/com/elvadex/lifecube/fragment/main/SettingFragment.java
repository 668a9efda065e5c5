/*
 * Builds the settings screen by inflating a layout and binding its views and click handlers
 * through xUtils injection. For an admin, as reported by AppCache, it embeds editing child
 * fragments for users, rooms, remotes, cameras, sectors and devices, each in its own container.
 * For any other user it hides those containers and their header rows. The user-info child fragment
 * is embedded for every user. Outside code can call initUsers and initCamera to make the embedded
 * user and camera fragments reload, and these calls do nothing when those fragments were never
 * created.
 */
package com.elvadex.lifecube.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.fragment.setting.DeviceFragment;
import com.elvadex.lifecube.fragment.setting.EditCameraFragment;
import com.elvadex.lifecube.fragment.setting.EditRemoteFragment;
import com.elvadex.lifecube.fragment.setting.EditRoomFragment;
import com.elvadex.lifecube.fragment.setting.EditSectorFragment;
import com.elvadex.lifecube.fragment.setting.EditUserFragment;
import com.elvadex.lifecube.fragment.setting.UserInforFragment;
import com.elvadex.lifecube.view.AboutActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingFragment extends BaseFragment {

    /**
     * Root of the inflated layout, replaced on every onCreateView.
     */
    private View mBaseView;

    /**
     * Each section below has a container (fl_), a header row (rl_) and a fold icon (iv_); all are
     * null until x.view().inject runs in onCreateView.
     */
    @ViewInject(R.id.fl_user)
    private View flUser;
    @ViewInject(R.id.rl_user_layout)
    private View rlUser;
    @ViewInject(R.id.iv_user_fold)
    private ImageView ivUser;

    @ViewInject(R.id.fl_user_info)
    private View flUserInfo;
    @ViewInject(R.id.rl_user_info_layout)
    private View rlUserInfo;
    @ViewInject(R.id.iv_user_info_fold)
    private ImageView ivUserInfo;

    @ViewInject(R.id.fl_room)
    private View flRoom;
    @ViewInject(R.id.rl_room_layout)
    private View rlRoom;
    @ViewInject(R.id.iv_room_fold)
    private ImageView ivRoom;

    @ViewInject(R.id.fl_camera)
    private View flCamera;
    @ViewInject(R.id.rl_camera_layout)
    private View rlCamera;
    @ViewInject(R.id.iv_camera_fold)
    private ImageView ivCamera;

    @ViewInject(R.id.fl_device)
    private View flDevice;
    @ViewInject(R.id.rl_device_layout)
    private View rlDevice;
    @ViewInject(R.id.iv_device_fold)
    private ImageView ivDevice;

    @ViewInject(R.id.fl_sector)
    private View flSector;
    @ViewInject(R.id.rl_sector_layout)
    private View rlSector;
    @ViewInject(R.id.iv_sector_fold)
    private ImageView ivSector;

    @ViewInject(R.id.fl_operation_log)
    private View flOperationLog;
    @ViewInject(R.id.rl_operation_log_layout)
    private View rlOperationLog;
    @ViewInject(R.id.iv_operation_log_fold)
    private ImageView ivOperationLogFold;

    @ViewInject(R.id.layout_remote)
    private View layoutRemote;

    @ViewInject(R.id.iv_remote_control_fold)
    private ImageView ivRemoteFold;

    /**
     * Created when the field is initialised, unlike the editing fragments below, which stay null
     * unless initView runs for an admin; initUsers and initCamera depend on that null.
     */
    private UserInforFragment userInforFragment = new UserInforFragment();
    private EditRoomFragment editRoomFragment;
    private EditUserFragment editUserFragment;
    private EditRemoteFragment editRemoteFragment;
    private EditCameraFragment editCameraFragment;
    private EditSectorFragment editSectorFragment;
    private DeviceFragment deviceFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mBaseView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Injection must come before initView, which reads the injected views in its non-admin
        // branch; it also wires the @Event click methods.
        x.view().inject(this, mBaseView);
        initView();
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

    /**
     * Called from onCreateView on every view creation; a child fragment already in its container
     * (kept while the view was rebuilt, or restored with the activity) is used again, not added anew.
     */
    private void initView() {
        if (AppCache.getInstance().isAdmin()) {
            //房间
            editRoomFragment = (EditRoomFragment) getChildFragmentManager().findFragmentById(R.id.fl_room);
            if (editRoomFragment == null) {
                editRoomFragment = new EditRoomFragment();
                // commit schedules the transaction instead of running it immediately, so the child
                // is not yet attached when this method returns.
                getChildFragmentManager().beginTransaction().add(R.id.fl_room,editRoomFragment).commit();
            }
            //嵌入用户
            editUserFragment = (EditUserFragment) getChildFragmentManager().findFragmentById(R.id.fl_user);
            if (editUserFragment == null) {
                editUserFragment = new EditUserFragment();
                getChildFragmentManager().beginTransaction().add(R.id.fl_user,editUserFragment).commit();
            }
            //嵌入遥控器
            editRemoteFragment = (EditRemoteFragment) getChildFragmentManager().findFragmentById(R.id.fl_remote_control);
            if (editRemoteFragment == null) {
                editRemoteFragment = new EditRemoteFragment();
                getChildFragmentManager().beginTransaction().add(R.id.fl_remote_control,editRemoteFragment).commit();
            }
            //嵌入摄像机
            editCameraFragment = (EditCameraFragment) getChildFragmentManager().findFragmentById(R.id.fl_camera);
            if (editCameraFragment == null) {
                editCameraFragment = new EditCameraFragment();
                getChildFragmentManager().beginTransaction().add(R.id.fl_camera,editCameraFragment).commit();
            }
            //嵌入分组
            editSectorFragment = (EditSectorFragment) getChildFragmentManager().findFragmentById(R.id.fl_sector);
            if (editSectorFragment == null) {
                editSectorFragment = new EditSectorFragment();
                getChildFragmentManager().beginTransaction().add(R.id.fl_sector,editSectorFragment).commit();
            }
            //嵌入设备
            deviceFragment = (DeviceFragment) getChildFragmentManager().findFragmentById(R.id.fl_device);
            if (deviceFragment == null) {
                deviceFragment = new DeviceFragment();
                getChildFragmentManager().beginTransaction().add(R.id.fl_device,deviceFragment).commit();
            }
        }else{
            // Hides both the container and the header row of each admin-only section; the remote
            // section is hidden through its single outer layout.
            flUser.setVisibility(View.GONE);
            rlUser.setVisibility(View.GONE);
            flRoom.setVisibility(View.GONE);
            rlRoom.setVisibility(View.GONE);
            flCamera.setVisibility(View.GONE);
            rlCamera.setVisibility(View.GONE);
            flDevice.setVisibility(View.GONE);
            rlDevice.setVisibility(View.GONE);
            flSector.setVisibility(View.GONE);
            rlSector.setVisibility(View.GONE);
            layoutRemote.setVisibility(View.GONE);
        }
        // Runs for every role; if a restored fragment already fills fl_user_info, the
        // userInforFragment field instance is never added and is not the one on screen.
        if (getChildFragmentManager().findFragmentById(R.id.fl_user_info) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_user_info,userInforFragment).commit();
        }
    }

    @Event(value = R.id.tv_about)
    private void about(View view) {
        // Opens AboutActivity from the host activity.
        getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));
    }


    @Event(R.id.rl_user_info_layout)
    private void rlUserInfo(View view) {

    }

    @Event(value = R.id.rl_room_layout)
    private void rlRoom(View view) {

    }

    @Event(value = R.id.rl_user_layout)
    private void rlUser(View view) {

    }

    /**
     * Returns without doing anything for non-admins, or before the first onCreateView, because
     * editUserFragment is still null in those cases.
     */
    public void initUsers() {
        if(editUserFragment == null){
            return;
        }
        editUserFragment.initData();
    }

    /**
     * Has the same null guard as initUsers, but asks the camera fragment to run loadData.
     */
    public void initCamera(){
        if(editCameraFragment == null){
            return;
        }
        editCameraFragment.loadData();
    }

    @Event(value = R.id.rl_camera_layout)
    private void rlCamera(View view){
        // The camera header row is visible only in the admin branch, where editCameraFragment has
        // already been assigned.
        editCameraFragment.initData();
    }

    @Event(value = R.id.rl_device_layout)
    private void rlDevice(View view){

    }

    @Event(value = R.id.rl_sector_layout)
    private void rlSector(View view){
        // The sector header is likewise shown only to admins, so editSectorFragment is set
        // whenever this row can be clicked.
        editSectorFragment.initData();
    }

    /**
     * Applies one visibility to each view passed in, in order; an empty argument list changes
     * nothing.
     */
    private void setVisibility(int visibility, View ...views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Sets the same image resource on each ImageView passed in.
     */
    private void setImageResource(int resId, ImageView ...views) {
        for (ImageView view : views) {
            view.setImageResource(resId);
        }
    }



}
