/*
 * Shows the user's gateways in a one-column list and switches the app to the gateway tapped.
 * onCreate asks GatewayPresenter for this user's gateways. Whether that request succeeds or fails,
 * the list is then filled from every row GatewayInfoControl holds locally. Choosing a different
 * gateway stores its id under the "id" preference, closes every open screen and starts the
 * data-loading screen.
 */
package com.elvadex.lifecube.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.example.mydatabaseutil.table.GatewayInfoTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.util.SPUtils;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.SingleTextGridAdapter;
import com.elvadex.lifecube.db.control.GatewayInfoControl;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.view.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 网关列表界面
 *
 */
public class SwithcGatewayActivity extends BaseActivity implements IGatewayView.IGatewayBaseView{

    @ViewInject(R.id.rv)
    private RecyclerView recyclerView;

    private SingleTextGridAdapter myAdapter;

    /**
     * Rows shown by myAdapter. init replaces the contents in place, so the adapter keeps the same
     * list object.
     */
    List<GatewayInfoTable> datas = new ArrayList<>();

    private GatewayPresenter gatewayPresenter;
    private GatewayInfoControl gatewayInfoControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swithc_gateway);
        injectViews(this);
        setStatusBar(R.color.transparent);
        gatewayPresenter = new GatewayPresenter(getApplicationContext());
        setTitle(null);
        loadingOneStyle();
        // The list starts empty and is filled only after the presenter calls back.
        gatewayPresenter.listThisGateways(AppCache.getInstance().getUid(), SwithcGatewayActivity.this);
        gatewayInfoControl = GatewayInfoControl.getInstance(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        myAdapter = new SingleTextGridAdapter(this,datas);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new MyItemListener());
    }

    /**
     * Loads all locally stored gateways. A null or empty result leaves the list empty.
     */
    private void init() {
        List<GatewayInfoTable> listTemp = gatewayInfoControl.queryForAll();
        datas.clear();
        if (listTemp != null && listTemp.size() > 0) {
            datas.addAll(listTemp);
        }
        myAdapter.setDatas(datas);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccess(BaseEntity result) {
        // Any result code other than 20000 is handled like a failure, which still shows the local
        // list.
        if(result.getResultCode() == 20000) {
            dismissOneStyleLoading();
            init();
        }
        else {
            onFail("");
        }
    }

    @Override
    public void onFail(String message) {
        dismissOneStyleLoading();
        init();
    }

    /**
     * Tapping the gateway already stored under "id" only closes this screen, without reloading any
     * data. The stored id defaults to an empty string when unset.
     */
    class MyItemListener implements OnItemClickListener{

        @Override
        public void onClick(int pos) {
            String gwid = datas.get(pos).getGwid();
            if(TextUtils.equals(gwid, (String)SPUtils.get(getApplicationContext(),"id",""))){
                SwithcGatewayActivity.this.finish();
                return;
            }
            // 保存选择的当前的网关id
            SPUtils.put(getApplicationContext(),"id", gwid);
            // 关闭此前所有的界面
            AppManager.getAppManager().finishAllActivity();
            // 打开数据加载界面
            ActivityUtil.startInitDataActivity(SwithcGatewayActivity.this, AppCache.getInstance().getInitDataClass());
        }
    }
}
