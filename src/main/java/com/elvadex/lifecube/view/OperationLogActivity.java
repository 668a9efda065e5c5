/*
 * Shows the gateway's operation log one page at a time in a single-column list, with a page
 * indicator and previous, next and refresh controls. Every page change or refresh goes through
 * initData, which shows a loading indicator and asks GatewayPresenter for the page, passing this
 * activity as the callback. onSuccess or onFail hides the indicator, and a result code of 20000
 * hands the response to initLogs. initLogs reads the total row count from the response message and
 * the rows from its data, then refills the shared infos list that the adapter displays.
 */
package com.elvadex.lifecube.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.OperationLogAdapter;
import com.elvadex.lifecube.entity.OperationLogInfo;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 操作记录
 */
public class OperationLogActivity extends BaseActivity implements IGatewayView.IGatewayBaseView {

    @ViewInject(R.id.rv_logs)
    private RecyclerView rvLogs;

    private OperationLogAdapter operationLogAdapter;

    private GatewayPresenter gatewayPresenter;

    /**
     * 1-based number of the page being requested and shown; it moves only through refresh,
     * lastPage and nextPage, and each change triggers a new request.
     */
    private int pageNow = 1;
    private int pageSize = 10;
    private int pagecode = 100;

    /**
     * Total number of pages, derived from rowCount in initLogs; nextPage uses it as the upper
     * bound.
     */
    private int pageCount = 1;

    /**
     * Total number of log rows reported by the last successful response; it keeps its previous
     * value if the message cannot be parsed.
     */
    private int rowCount = 1;

    /**
     * Read from the "id" intent extra and passed with every log request; 0 when the extra is
     * absent.
     */
    private int uid = 0;

    @ViewInject(R.id.text_view_page_code)
    TextView tvPageCode;

    @ViewInject(R.id.title_bar)
    private NavigationBar navigationBar;

    private List<OperationLogInfo> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_log);
        injectViews(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        uid = getIntent().getIntExtra("id", 0);
        rvLogs.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        operationLogAdapter = new OperationLogAdapter(getApplicationContext(), infos);
        rvLogs.setAdapter(operationLogAdapter);

        gatewayPresenter = new GatewayPresenter(getApplicationContext());

        navigationBar.setTitle(R.string.operation_log);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.iconBn(getApplicationContext(), R.drawable.icon_refresh));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                // Refresh always returns to the first page rather than reloading the current one.
                pageNow = 1;
                initData();
            }
        });
    }

    public void initData() {
        loadingOneStyle();
        // The gateway id is turned into a string by concatenating it with an empty string; the
        // response arrives later through onSuccess or onFail.
        gatewayPresenter.GetOperationalLog(AppCache.getInstance().getGwid() + "", uid, pageNow, pageSize, pagecode, this);
    }

    private void initLogs(BaseEntity baseEntity) {
        // The response message carries the total row count as text; a non-numeric message is
        // ignored and the old rowCount stays in use.
        try {
            rowCount = Integer.parseInt(baseEntity.getMessage());
        } catch (Exception e) {

        }

        // Ceiling division of rows by page size, e.g. 23 rows with pageSize 10 gives 23 / 10 = 2
        // plus 1 for the remainder, so 3 pages; 20 rows gives exactly 2.
        pageCount = rowCount % pageSize == 0 ? rowCount / pageSize : (rowCount / pageSize) + 1;
        // With zero rows the division yields 0, so the count is raised to 1 and the indicator
        // reads page 1 of 1 instead of 1 of 0.
        pageCount = pageCount <= 0 ? 1 : pageCount;
        tvPageCode.setText(getString(R.string.page_code, pageNow, pageCount));

        Gson gson = new Gson();
        // Parses the data field's string form as a JSON array of log entries; a null result leaves
        // the list empty.
        List<OperationLogInfo> tempLogs = gson.fromJson(baseEntity.getData().toString(),
                new TypeToken<List<OperationLogInfo>>() {
                }.getType());

        // The list is cleared before adding, so it only ever holds the current page, and an empty
        // page shows an empty list.
        infos.clear();
        if (tempLogs != null && tempLogs.size() > 0) {
            infos.addAll(tempLogs);
        }

        operationLogAdapter.setDatas(infos);
        operationLogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String des) {
        dismissOneStyleLoading();
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        dismissOneStyleLoading();
        // Any other result code only hides the loading indicator and leaves the current page on
        // screen.
        if (baseEntity.getResultCode() == 20000) {
            initLogs(baseEntity);
        }
    }

    @Event(value = R.id.btn_last_page)
    private void lastPage(View view) {
        // Already on the first page, so no request is sent.
        if (pageNow <= 1) {
            return;
        }
        pageNow = pageNow > 1 ? pageNow - 1 : 1;
        initData();
    }

    @Event(value = R.id.btn_next_page)
    private void nextPage(View view) {
        // Already on the last known page, so no request is sent; pageCount is only updated after a
        // successful response.
        if (pageNow >= pageCount) {
            return;
        }
        pageNow = pageNow < pageCount ? pageNow + 1 : pageCount;

        initData();
    }
}
