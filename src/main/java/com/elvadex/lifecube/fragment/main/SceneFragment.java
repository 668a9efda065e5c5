/*
 * Shows the current gateway's scenes in a three-column grid and lets the user start, delete or
 * edit them, with an extra "add" tile for admins. onCreateView builds the adapter over the shared
 * sceneTables list, and initData asks ProfilePresenter for the gateway's scenes. Both the success
 * and the failure reply rebuild that list from DataCache through initDataScene, so the grid always
 * shows what the local cache holds. Starting a scene sends an MqUtil control message. Deleting
 * calls the presenter, removes the local row and fetches again. Data event 1 also rebuilds the
 * list on the UI thread.
 */
package com.elvadex.lifecube.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mydatabaseutil.table.SceneTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.SceneGridAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.SceneControl;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.EditSceneActivity;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SceneFragment extends BaseFragment implements ProfileView.IProfileBaseView, OnItemClickListener, IDataEvent {

    /**
     * Request code for opening EditSceneActivity; because the call goes through getActivity(), the
     * result reaches the host activity's onActivityResult, not this fragment's.
     */
    public final static int START_SCENE = 9000;

    private View mBaseView;

    private Map<String, Object> properties = new HashMap<>();


    private BaseActivity baseActivity;
    private AppCache appCache;

    private ProfilePresenter profilePresenter;
    private SceneControl sceneControl;
    private SceneGridAdapter sceneAdapter;
    /**
     * The same list instance is held by the adapter and is refilled in place; for admins its last
     * element is a synthetic "add" entry, not a stored scene.
     */
    List<SceneTable> sceneTables = new ArrayList<>();
    private CustomDialog.Builder ibuilder;
    public CustomDialog customDialog = null;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity; the dialog and loading helpers used below come from it.
        baseActivity = (BaseActivity) getActivity();
        profilePresenter = new ProfilePresenter(getActivity());
        sceneControl = SceneControl.getInstance(getActivity());
        appCache = AppCache.getInstance();
        properties.put("c_gwid", appCache.getGwid());
        // Registered here and removed in onDestroy, so OnDataEvent can fire for the whole fragment
        // lifetime, including while its view is gone.
        DataEvent.getInstance().addInterceptor(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 添加布局
        mBaseView = inflater.inflate(R.layout.fragment_scene, container,
                false);
        // Injection must run before initView, which uses the annotated recyclerView field.
        x.view().inject(this, mBaseView);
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched back in with show/hide does not pass through onCreateView again, so
        // the scenes are fetched here instead.
        if (!hidden) {
            //update
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter gets the fragment's own list, so the in-place clear and addAll in
        // initDataScene show up after notifyDataSetChanged.
        sceneAdapter = new SceneGridAdapter(getActivity(), sceneTables);
        sceneAdapter.setOnItemClickListener(this);
        sceneAdapter.setDelListener(delListener);
        sceneAdapter.setEditListener(editListener);
        recyclerView.setAdapter(sceneAdapter);

    }

    public void initData() {
        // The reply is asynchronous and arrives in onSuccess or onFail on this fragment.
        profilePresenter.profileGetScene(AppCache.getInstance().getGwid(), this);
    }

    @Override
    public void onClick(int position) {
        // For admins the last position is the add tile, so it opens an empty editor. Example: 4
        // cached scenes give size 5, and position 4 calls editScene(null). Non-admins get no tile,
        // so every position is a real scene.
        if (appCache.isAdmin() && position == sceneTables.size() - 1) {
            editScene(null);
        } else {
            SceneTable bean = sceneTables.get(position);
            // The scene name fills the message, and only the positive button, handled in
            // SceneListener, starts it.
            baseActivity.showDoubleBtnDialog(getString(R.string.open_scene_messge, bean.getProfileKey()),
                    R.string.cancel, R.string.open1,
                    new SceneListener(bean));
        }
    }

    /**
     * Asks before deleting; the delete button is white text on a red rounded background, and the
     * server call happens in DelSceneListener.
     */
    private OnItemClickListener delListener = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            SceneTable bean = sceneTables.get(position);
            baseActivity.showDoubleBtnDialog(getString(R.string.delete_scene_message, bean.getProfileKey()),
                    R.string.delete, R.color.white, R.drawable.button_red_rounded,
                    new DelSceneListener(bean));
        }
    };

    /**
     * Opens the editor with the tapped scene.
     */
    private OnItemClickListener editListener = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            SceneTable bean = sceneTables.get(position);
            editScene(bean);
        }
    };


    /**
     * Even when the fetch fails, the grid is rebuilt from the cache, so previously stored scenes
     * stay visible.
     */
    @Override
    public void onFail(String msg) {
        initDataScene();
    }

    @Override
    public void onSuccess(BaseEntity result) {
        initDataScene();
    }


    private void initDataScene() {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (!isAdded()) {
            return;
        }
        // The rows come from DataCache for the current gateway, not from the reply object.
        List<SceneTable> dataList = DataCache.getInstance(getActivity()).getProfileTablesByGwid(AppCache.getInstance().getGwid());
        // Cleared in place rather than replaced, keeping the adapter's reference valid; a null or
        // empty cache result leaves only the add tile, or nothing for non-admins.
        sceneTables.clear();
        if (dataList != null && dataList.size() > 0) {
            sceneTables.addAll(dataList);
        }
        if (AppCache.getInstance().isAdmin()) {
            // Only profileKey is set, to the "add" label; appended last, which onClick relies on
            // to tell it apart.
            SceneTable bean = new SceneTable();
            bean.setProfileKey(getString(R.string.add));
            sceneTables.add(bean);
        }

        sceneAdapter.setDatas(sceneTables);
        sceneAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only on BUTTON_POSITIVE; any other button does nothing here.
     */
    public class SceneListener implements DialogInterface.OnClickListener {
        SceneTable bean;

        public SceneListener(SceneTable bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    startScene(bean);
                    break;
                }
            }
        }
    }

    public class DelSceneListener implements DialogInterface.OnClickListener {
        SceneTable bean;

        public DelSceneListener(SceneTable bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    // A loading indicator is shown; both the failure and the success callback
                    // dismiss it.
                    baseActivity.loadingOneStyle();
                    profilePresenter.profileDeleteScene(AppCache.getInstance().getGwid(), bean.getProfileId(), new ProfileView.IProfileBaseView() {
                        @Override
                        public void onFail(String msg) {
                            baseActivity.dismissOneStyleLoading();
                            ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
                        }

                        @Override
                        public void onSuccess(BaseEntity result) {
                            baseActivity.dismissOneStyleLoading();
                            // Only result code 20000 counts as success. The local row is then
                            // deleted by its table id (not the profileId sent to the server), and
                            // initData refetches so the grid drops it. A null result or any other
                            // code keeps the row and shows a failure toast.
                            if (result != null && result.getResultCode() == 20000) {
                                sceneControl.deleteById(bean.getId());
                                ToastUtil.makeTextShow(baseActivity, R.string.operation_success);
                                initData();
                            } else {
                                ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * 开启场景
     *
     * @param profileTable
     */
    public void startScene(SceneTable profileTable) {
        // Profile and gateway ids are turned into strings by concatenation before being sent with
        // the fixed values 1 and 101.
        MqUtil.sendControlMessage(1, 101,
                "" + profileTable.getProfileId(),
                "" + profileTable.getGatewayId());
    }


    /**
     * 编辑场景
     *
     * @param bean
     */
    public void editScene(SceneTable bean) {
        Intent intent = new Intent(getActivity(), EditSceneActivity.class);
        // A null bean means a new scene. putExtra needs SceneTable to be Serializable or
        // Parcelable for this overload to compile.
        intent.putExtra("info", bean);
        getActivity().startActivityForResult(intent, START_SCENE);
    }

    @Override
    public void OnDataEvent(int event) {
        switch (event) {
            // scene data updated
            case 1: {
                // Events may arrive off the main thread, so the adapter update is posted to the UI
                // thread; every other event code is ignored.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDataScene();
                    }
                });
                break;
            }
        }
    }
}
