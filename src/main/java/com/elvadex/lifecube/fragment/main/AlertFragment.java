/*
 * Shows the gateway's alert list above a camera player and plays the camera linked to the selected
 * alert. Loading starts in initData, which shows a spinner and asks GatewayPresenter for alerts.
 * The presenter answers through onSuccess or onFail, and both lead into loadData. loadData refills
 * the shared datas list, which the adapter also holds, then selects the first row by calling
 * onClick(0). onClick maps the alert's gateway id and address code to a sector device, then to a
 * camera, and restarts the player with that camera's credentials.
 */
package com.elvadex.lifecube.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mydatabaseutil.table.AlertTable;
import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.AlertAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.db.control.GatewayInfoControl;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.monitor.control.CameraPlayView;
import org.brivonix.monitor.db.CameraDeviceControl;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlertFragment extends BaseFragment implements OnItemClickListener, IGatewayView.IGatewayBaseView {

    private static final String TAG = AlertFragment.class.getSimpleName();
    private AlertAdapter alertAdapter;
    private CustomDialog.Builder ibuilder;
    @ViewInject(R.id.cpv)
    private CameraPlayView cameraPlayView;
    @ViewInject(R.id.rv)
    private RecyclerView recyclerView;
    private BaseActivity baseActivity;
    private View mBaseView;
    private String curStrDID = null;
    private GatewayPresenter gatewayPresenter;
    private GatewayInfoControl gatewayInfoControl;
    private CameraDeviceControl cameraDeviceControl;
    private SectorDeviceControl sectorDeviceControl;
    private DataCache dataCache;
    private AppCache appCache;

    public static final int START_SCENE= 9000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host activity is a BaseActivity; its loading spinner is shown in
        // initData and dismissed in loadData.
        baseActivity = (BaseActivity) getActivity();
        gatewayPresenter = new GatewayPresenter(getActivity());
        gatewayInfoControl = GatewayInfoControl.getInstance(getActivity());
        cameraDeviceControl = CameraDeviceControl.getInstance(getActivity());
        sectorDeviceControl = SectorDeviceControl.getInstance(getActivity());
        dataCache = DataCache.getInstance(getActivity().getApplicationContext());
        appCache  = AppCache.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_alert, container, false);
        // Views marked with ViewInject are null until this injection runs, so initView and
        // initData must come after it.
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the alert list is fetched anew; hiding it only
        // stops the stream.
        if (!hidden) {
            initData();
        } else {
            cameraPlayView.stop();
        }
    }

    private void initView() {
        cameraPlayView.setBaseActivity((BaseActivity) getActivity());
        cameraPlayView.measure(0, 0);//先调用measure，否则测量宽度为0
        float w = cameraPlayView.getMeasuredWidth();
        if (w != 0) {
            ViewGroup.LayoutParams pm = cameraPlayView.getLayoutParams();
            // Keeps the player at 16:9; for example, a measured width of 1080 gives a height of
            // 607 after truncation.
            pm.height = (int) ((w / 16) * 9);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        alertAdapter = new AlertAdapter(getActivity(), datas);
        alertAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(alertAdapter);
    }

    public void initData() {

        baseActivity.loadingOneStyle();
        // The gateway id is read from AppCache at call time, and the result comes back to this
        // fragment through the IGatewayBaseView callbacks.
        gatewayPresenter.lookUpWarningDetail(AppCache.getInstance().getGwid(), 0, this);
    }

    @Override
    public void onClick(int position) {
        // The tapped row is highlighted and any current stream is stopped before the lookup, so a
        // row without a camera leaves the player stopped.
        alertAdapter.setCurClickIndex(position);
        alertAdapter.notifyDataSetChanged();
        cameraPlayView.stop();
        AlertTable alertTable = datas.get(position);
        String did = "", account = "", pwd = "";
        // The sector device is looked up by the alert's gateway id as a string and its address
        // code; a null result or an empty camera id means nothing is played.
        SectorDeviceTable sectorInfo = dataCache
                .getSectorDeviceByDidAndGwid(alertTable.getGatewayId() +"", alertTable.getAddrCode());

        if(sectorInfo != null && !TextUtils.isEmpty(sectorInfo.getCameraId())) {
            String cameraId = sectorInfo.getCameraId();
            CameraDeviceTable cameraInfo = dataCache.getCameraInfo(cameraId);
            // If no camera is stored for that id, the click ends with the player already stopped.
            if (cameraInfo == null) return;
            did = cameraInfo.getCode();
            account = cameraInfo.getAccount();
            pwd = cameraInfo.getPassword();

            cameraPlayView.initData(did, account, pwd);
            cameraPlayView.playCamera();
        }
    }

    @Override
    public void onFail(String result) {
        // A copy is passed because loadData clears datas before adding the given list, so passing
        // datas itself would leave it empty; this way the existing alerts are kept.
        loadData(new ArrayList<>(datas));
    }

    @Override public void onSuccess(BaseEntity baseEntity) {
        int resultCode = baseEntity.getResultCode();
        // Only result code 20000 is treated as carrying an alert list; any other code keeps the
        // current alerts, the same way onFail does.
        if (resultCode == 20000) {
            List<AlertTable> warningTables = (List<AlertTable>) baseEntity.getData();
            loadData(warningTables);
        } else {
            loadData(new ArrayList<>(datas));
        }
    }

    /**
     * This is the same list instance handed to AlertAdapter in initView, so it is cleared and
     * refilled in place rather than replaced.
     */
    List<AlertTable> datas = new ArrayList<>();
    public CustomDialog customDialog = null;

    private void loadData(List<AlertTable> warningTables) {
        baseActivity.dismissOneStyleLoading();
        datas.clear();
        // Null or empty input leaves the list empty.
        if (warningTables != null && warningTables.size() > 0)
            datas.addAll(warningTables);
        alertAdapter.setDatas(datas);
        alertAdapter.notifyDataSetChanged();
        // Selects the first alert after each load, which restarts the player on that alert's
        // camera.
        if(datas.size() > 0) {
            onClick(0);
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }
}
