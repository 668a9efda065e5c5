/*
 * Shows operation-log entries one page at a time, with previous and next buttons and a page label
 * built from pageNow and pageCount. The page buttons keep pageNow between 1 and pageCount and call
 * refreshData, which shows the loading indicator and calls initData. A response with code 20000
 * reaches initLogs, which takes the total row count from the message, derives the page count, and
 * replaces the shown entries with the parsed data.
 */
package com.elvadex.lifecube.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.OperationLogAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.entity.OperationLogInfo;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OperationLogFragment extends BaseFragment implements  IGatewayView.IGatewayBaseView {
    private BaseActivity baseActivity;
    private View mBaseView;
    @ViewInject(R.id.button_last_page)
    Button btnLastPage;
    @ViewInject(R.id.button_next_page)
    Button btnNextPage;
    @ViewInject(R.id.text_view_page_code)
    TextView tvPageCode;
    @ViewInject(R.id.rv_logs)
    private RecyclerView rvLogs;
    private GatewayPresenter gatewayPresenter;
    private OperationLogAdapter operationLogAdapter;
    /**
     * 1-based current page; the page buttons keep it between 1 and pageCount.
     */
    private int pageNow = 1;
    /**
     * Rows per page; used only to derive pageCount from rowCount.
     */
    private int pageSize = 10;
    private int pagecode = 100;
    private int pageCount = 1;
    /**
     * Total rows, parsed from the response message; the previous value is kept whenever parsing
     * fails.
     */
    private int rowCount = 1;

    private List<OperationLogInfo> infos = new ArrayList<>();
    private DataCache dataCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given the application context, not the activity.
        gatewayPresenter = new GatewayPresenter(getActivity().getApplicationContext());
        dataCache = DataCache.getInstance(getActivity());
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.activity_operation_log, container, false);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        rvLogs.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        operationLogAdapter = new OperationLogAdapter(getActivity(), infos);
        rvLogs.setAdapter(operationLogAdapter);
    }

    public void initData() {
    }

    public void refreshData() {
        baseActivity.loadingOneStyle();
        initData();
    }

    private void initLogs(BaseEntity entity) {
        try {
            // Any parse failure, including a null or non-numeric message, is swallowed and leaves
            // rowCount unchanged, starting at 1.
            rowCount = Integer.parseInt(entity.getMessage());
        } catch (Exception e) {

        }

        // Ceiling division: 25 rows with pageSize 10 gives 2 remainder 5, so 3 pages; 20 rows
        // gives exactly 2. A rowCount of 0 yields 0 pages.
        pageCount = rowCount % pageSize == 0 ? rowCount / pageSize : rowCount / pageSize + 1;
        tvPageCode.setText(getString(R.string.page_code, pageNow, pageCount));
        Gson gson = new Gson();
        Type type = new TypeToken <List<OperationLogInfo>>(){}.getType();
        // The payload's string form is parsed by Gson as a JSON array of OperationLogInfo. A null
        // result leaves the list empty after the clear.
        List<OperationLogInfo> infoList = gson.fromJson(entity.getData().toString(), type);
        infos.clear();
        if(infoList != null && infoList.size() > 0) {
            infos.addAll(infoList);
        }
        // The adapter gets the same infos instance that was just refilled.
        operationLogAdapter.setDatas(infos);
        operationLogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String message) {
        // Failure only dismisses the indicator; the current entries and page label stay as they
        // were.
        baseActivity.dismissOneStyleLoading();
    }

    @Override
    public void onSuccess(BaseEntity entity) {
        baseActivity.dismissOneStyleLoading();
        if(entity.getResultCode() == 20000) {
            initLogs(entity);
        }
    }

    @Event(R.id.button_last_page)
    private void lastPage(View view) {
        // On page 1 nothing happens; otherwise the page moves back by one and a refresh starts.
        if(pageNow <= 1) return;
        if(pageNow > 1) pageNow = pageNow-1;
        refreshData();
    }

    @Event(R.id.button_next_page)
    private void nextPage(View view) {
        // Stops at the last page. When pageCount is 0 or 1, next never moves off page 1.
        if(pageNow >= pageCount) return;
        if(pageNow < pageCount) pageNow = pageNow+1;
        refreshData();
    }
}
