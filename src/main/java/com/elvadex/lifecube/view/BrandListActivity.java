/*
 * Lists remote-control brands for the device type given in the "cur_device" extra and opens the
 * matching screen for the chosen brand. A value of 6 shows air-conditioner brands and opens
 * ArcMatchingActivity. Other values show TV brands, and 3 opens TvMatchingActivity. The id the
 * adapter reports for a tapped brand becomes the "id" extra, and the right title button passes -1
 * to start key learning instead. A result returned with RESULT_OK is forwarded straight to this
 * screen's caller, and this screen then closes.
 */
package com.elvadex.lifecube.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.SingleTextGridAdapter;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/***
 *
 * 品牌列表。
 *
 * 进入，分配学习按键。
 * 进入对应的遥控。
 */
public class BrandListActivity extends BaseActivity {
    /**
     * Request code for the matching screen; onActivityResult does not check it and forwards any
     * RESULT_OK result.
     */
    public static final int ADD_REMOTE = 9090; // 添加遥控器

    @ViewInject(R.id.title_bar)
    private NavigationBar navigationBar;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    private SingleTextGridAdapter myAdapter;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        injectViews(BrandListActivity.this);

        findView();
        init();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
    }

    private void init() {

        // 6：空调，3：电视
        type =  getIntent().getIntExtra("cur_device", 6);

        navigationBar.setTitle(R.string.select_brand);
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(),R.string.code_learning));
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavRightBnClicked() {
                //进入自学习
                 start(-1);
            }

            @Override
            public void onNavLeftBnClicked() {
                BrandListActivity.this.finish();
            }
        });


        // Any type other than 6 gets the TV brand list.
        List<String> brands = Arrays.asList(
                getResources().getStringArray(type == 6 ? R.array.arc_brand : R.array.tv_brand));
        // A grid with one column, so the brands appear as a single vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        myAdapter = new SingleTextGridAdapter<>(this, brands);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new MyItemListener());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled matching screen leaves this list open; a confirmed one passes its intent on,
        // which for ArcMatchingActivity carries id, actionCode and device_id.
        if (resultCode == RESULT_OK) {
            setResult(resultCode,data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void start(int id) {
        Intent intent = null;

        // The type read in init decides which matching screen opens, so it must be 6 or 3 here.
        if (type == 6) {
            intent = new Intent(BrandListActivity.this, ArcMatchingActivity.class);
        } else if (type == 3) {
            intent = new Intent(BrandListActivity.this, TvMatchingActivity.class);
        }

        // ArcMatchingActivity treats -1 as learning mode and any other value as a row of its code
        // table.
        intent.putExtra("id", id);
        startActivityForResult(intent,ADD_REMOTE);
    }

    class MyItemListener implements OnItemClickListener {

        @Override
        public void onClick(int id) {
            // Brand taps and the learning button both go through start, so both open the same
            // screen type and return through onActivityResult.
            start(id);
        }
    }
}
