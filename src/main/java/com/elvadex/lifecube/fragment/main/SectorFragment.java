/*
 * Lists the current gateway's sector devices in three groups (inner, outside and permanent, stored
 * as sector types 0, 1 and 2), each with an empty-state placeholder and a master switch. initData
 * runs one SectorDeviceControl query per type, using a shared filter map that holds the gateway id
 * and the type. It refills each list in place and toggles the list or placeholder visibility. Each
 * master switch stores its position in SPUtils, and when flipped it sets every device in its list
 * to state 101 or 0 through setState, which also hands the rows' switch views to the adapter.
 * Lists reload on view creation, when unhidden, and on data event 2.
 */
package com.elvadex.lifecube.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.ielse.view.SwitchView;

import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.ui.RecycleViewDivider;
import com.elvadex.base.util.SPUtils;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.SectorAdapter;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.pressenter.ProfilePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tzl.draglistview.MyItemTouchHelperCallback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 区域管理页面
 */
public class SectorFragment extends BaseFragment implements SwitchView.OnStateChangedListener, IDataEvent {

    private View mBaseView;
    private ProfilePresenter profilePresenter;
    /**
     * Found with findViewById in initView rather than injected, so they are null until
     * onCreateView has run.
     */
    private RecyclerView rvOutsideSector,//外部区域列表
            rvInnerSector,//内部区域列表
            rvForeverSector;//常驻区域列表
    /**
     * Preference keys that remember each master switch's last position; a key that was never
     * written reads as true.
     */
    private String ALL_INNER_SECTOR = "ALL_INNER_SECTOR";
    private String ALL_OUTSIDE_SECTOR = "ALL_OUTSIDE_SECTOR";
    private String ALL_FOREVER_SECTOR = "ALL_FOREVER_SECTOR";
    //区域适配器
    private SectorAdapter sectorOutsideAdapter,
            sectorInnerAdapter,
            sectorForeverAdapter;

    private SectorDeviceControl deviceControl;

    /**
     * Query filter for SectorDeviceControl: c_gwid is set once in onCreate, and c_sector_type is
     * overwritten before each of the three queries, so after initData it holds 2.
     */
    private Map<String, Object> properties = new HashMap<>();

    /**
     * Handed to the adapters. initData refills these lists in place, and the toggles reassign the
     * fields to setState's return value, which is the same list.
     */
    List<SectorDeviceTable> innerSectors = new ArrayList<>(), outsideSectors = new ArrayList<>(), foreverSector = new ArrayList<>();

    @ViewInject(R.id.sw_inner_sector)
    private SwitchView svInner;

    @ViewInject(R.id.sw_outside_sector)
    private SwitchView svOutside;

    @ViewInject(R.id.sw_forever_sector)
    private SwitchView svForever;

    @ViewInject(R.id.tv_outside_sector_empty)
    private View tvOSEmpty;
    @ViewInject(R.id.tv_inner_sector_empty)
    private View tvISEmpty;
    @ViewInject(R.id.tv_forever_sector_empty)
    private View tvFSEmpty;

    private MyItemTouchHelperCallback dragListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context for the presenter and database control rather than the
        // activity.
        profilePresenter = new ProfilePresenter(getActivity().getApplicationContext());
        deviceControl = SectorDeviceControl.getInstance(getActivity().getApplicationContext());
        properties.put("c_gwid", AppCache.getInstance().getGwid());
        // Paired with removeInterceptor in onDestroy.
        DataEvent.getInstance().addInterceptor(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 添加布局
        mBaseView = inflater.inflate(R.layout.fragment_sector, container,
                false);
        // Injection must run before initView, which sets the positions of the injected switches.
        x.view().inject(this, mBaseView);
        initView();
        initData();
        // Listeners are attached only after initView has restored each switch from preferences and
        // initData has filled the lists.
        svInner.setOnStateChangedListener(this);
        svOutside.setOnStateChangedListener(this);
        svForever.setOnStateChangedListener(this);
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
        rvInnerSector = (RecyclerView) mBaseView.findViewById(R.id.rv_inner_sector);
        rvOutsideSector = (RecyclerView) mBaseView.findViewById(R.id.rv_outside_sector);
        rvForeverSector = (RecyclerView) mBaseView.findViewById(R.id.rv_forever_sector);

        rvInnerSector.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOutsideSector.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvForeverSector.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvInnerSector.addItemDecoration(new RecycleViewDivider(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray_font)));
        rvOutsideSector.addItemDecoration(new RecycleViewDivider(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray_font)));
        rvForeverSector.addItemDecoration(new RecycleViewDivider(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray_font)));

        sectorInnerAdapter = new SectorAdapter((BaseActivity) getActivity(), innerSectors);
        sectorOutsideAdapter = new SectorAdapter((BaseActivity) getActivity(), outsideSectors);
        sectorForeverAdapter = new SectorAdapter((BaseActivity) getActivity(), foreverSector);

        rvInnerSector.setAdapter(sectorInnerAdapter);
        rvOutsideSector.setAdapter(sectorOutsideAdapter);
        rvForeverSector.setAdapter(sectorForeverAdapter);

        // SPUtils.get returns an Object that is cast to boolean; with the default true, all three
        // switches start open on first use.
        svInner.setOpened((boolean) SPUtils.get(getActivity().getApplicationContext(), ALL_INNER_SECTOR, true));
        svOutside.setOpened((boolean) SPUtils.get(getActivity().getApplicationContext(), ALL_OUTSIDE_SECTOR, true));
        svForever.setOpened((boolean) SPUtils.get(getActivity().getApplicationContext(), ALL_FOREVER_SECTOR, true));
    }

    private void initData() {
        // Without a database control nothing is queried, and the lists keep their previous
        // contents.
        if (deviceControl == null) {
            return;
        }

        //内部区域
        innerSectors.clear();
        // Type 0 is the inner group. A non-empty result shows the list and hides its placeholder;
        // a null or empty result does the reverse and leaves the list cleared.
        properties.put("c_sector_type", 0);
        List<SectorDeviceTable> diListModel = deviceControl.queryForFieldValues(properties);
        if (diListModel != null && diListModel.size() > 0) {
            innerSectors.addAll(diListModel);
            setVisibility(View.GONE, tvISEmpty);
            setVisibility(View.VISIBLE, rvInnerSector);
        } else {
            setVisibility(View.VISIBLE, tvISEmpty);
            setVisibility(View.GONE, rvInnerSector);
        }
        // The same list instance is passed back to the adapter before the refresh.
        sectorInnerAdapter.setDatas(innerSectors);
        sectorInnerAdapter.notifyDataSetChanged();

        //外部区域
        outsideSectors.clear();
        // Type 1 is the outside group, handled the same way as the inner one.
        properties.put("c_sector_type", 1);
        diListModel = deviceControl.queryForFieldValues(properties);
        if (diListModel != null && diListModel.size() > 0) {
            outsideSectors.addAll(diListModel);
            setVisibility(View.GONE, tvOSEmpty);
            setVisibility(View.VISIBLE, rvOutsideSector);
        } else {
            setVisibility(View.VISIBLE, tvOSEmpty);
            setVisibility(View.GONE, rvOutsideSector);
        }
        sectorOutsideAdapter.setDatas(outsideSectors);
        sectorOutsideAdapter.notifyDataSetChanged();

        //常驻区域
        foreverSector.clear();
        // Type 2 is the permanent group, handled the same way.
        properties.put("c_sector_type", 2);
        diListModel = deviceControl.queryForFieldValues(properties);
        if (diListModel != null && diListModel.size() > 0) {
            foreverSector.addAll(diListModel);
            setVisibility(View.GONE, tvFSEmpty);
            setVisibility(View.VISIBLE, rvForeverSector);
        } else {
            setVisibility(View.VISIBLE, tvFSEmpty);
            setVisibility(View.GONE, rvForeverSector);
        }
        sectorForeverAdapter.setDatas(foreverSector);
        sectorForeverAdapter.notifyDataSetChanged();
    }

    /**
     * Applies one visibility value to any number of views.
     */
    private void setVisibility(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }


    //////////////////////内部区域///////////////////////

    @Event(value = {R.id.layout_inner_sector})
    private void innerSectorLayout(View view) {
    }


    //////////////////////外部区域///////////////////////
    @Event(value = {R.id.layout_outside_sector})
    private void outsideSectorLayout(View view) {
    }

    //////////////////////常驻区域///////////////////////
    @Event(value = {R.id.layout_forever_sector})
    private void foreverSectorLayout(View view) {
    }

    /**
     * The preference is saved first, so the choice is kept even when the list is empty. With
     * devices present, every one is set to 101 and the adapter is refreshed.
     */
    @Override
    public void toggleToOn(SwitchView view) {
        switch (view.getId()) {
            case R.id.sw_inner_sector:
                //打开全部内部区域
                SPUtils.put(getActivity().getApplicationContext(), ALL_INNER_SECTOR, true);
                if (innerSectors != null && innerSectors.size() > 0) {
                    innerSectors = setState(innerSectors, 101, rvInnerSector, sectorInnerAdapter);
                    sectorInnerAdapter.setDatas(innerSectors);
                    sectorInnerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.sw_outside_sector:
                //打开全部外部区域
                SPUtils.put(getActivity().getApplicationContext(), ALL_OUTSIDE_SECTOR, true);
                if (outsideSectors != null && outsideSectors.size() > 0) {
                    outsideSectors = setState(outsideSectors, 101, rvOutsideSector, sectorOutsideAdapter);
                    sectorOutsideAdapter.setDatas(outsideSectors);
                    sectorOutsideAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.sw_forever_sector:
                //打开全部常驻区域
                SPUtils.put(getActivity().getApplicationContext(), ALL_FOREVER_SECTOR, true);
                if (foreverSector != null && foreverSector.size() > 0) {
                    foreverSector = setState(foreverSector, 101, rvForeverSector, sectorForeverAdapter);
                    sectorForeverAdapter.setDatas(foreverSector);
                    sectorForeverAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Runs after the switch statement, so the switch is shown open even for an id matched by
        // no case.
        view.setOpened(true);
    }

    /**
     * Mirrors toggleToOn: the stored position becomes false, and every device in the group is set
     * to state 0.
     */
    @Override
    public void toggleToOff(SwitchView view) {
        switch (view.getId()) {
            case R.id.sw_inner_sector:
                //关闭全部内部区域
                SPUtils.put(getActivity().getApplicationContext(), ALL_INNER_SECTOR, false);
                if (innerSectors != null && innerSectors.size() > 0) {
                    innerSectors = setState(innerSectors, 0, rvInnerSector, sectorInnerAdapter);
                    sectorInnerAdapter.setDatas(innerSectors);
                    sectorInnerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.sw_outside_sector:
                //关闭全部外部区域
                SPUtils.put(getActivity().getApplicationContext(), ALL_OUTSIDE_SECTOR, false);
                if (outsideSectors != null && outsideSectors.size() > 0) {
                    outsideSectors = setState(outsideSectors, 0, rvOutsideSector, sectorOutsideAdapter);
                    sectorOutsideAdapter.setDatas(outsideSectors);
                    sectorOutsideAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.sw_forever_sector:
                //关闭全部常驻区域
                SPUtils.put(getActivity().getApplicationContext(), ALL_FOREVER_SECTOR, false);
                if (foreverSector != null && foreverSector.size() > 0) {
                    foreverSector = setState(foreverSector, 0, rvForeverSector, sectorForeverAdapter);
                    sectorForeverAdapter.setDatas(foreverSector);
                    sectorForeverAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Likewise shown closed whatever the id.
        view.setOpened(false);
    }

    @Override
    public void OnDataEvent(int event) {
        switch (event) {
            // sector state updated
            case 2: {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
            break;
        }
    }

    /**
     * 设置状态
     *
     * @param diListModel
     */
    private List<SectorDeviceTable> setState(List<SectorDeviceTable> diListModel, int status, RecyclerView rv, SectorAdapter adapter) {
        // A null or empty list comes back unchanged, although callers already check for that.
        if (diListModel == null || diListModel.size() == 0) {
            return diListModel;
        }

        // Each device's state is set, and the SwitchView tagged with its code is looked up in the
        // RecyclerView. A row not currently laid out gives a null entry, since findViewWithTag
        // returns null when nothing matches.
        List<SwitchView> switchViews = new ArrayList<>();
        for (SectorDeviceTable sector : diListModel) {
            sector.setState(status);
            switchViews.add((SwitchView) rv.findViewWithTag(sector.getCode()));
        }
        // The flag is true only for 101, because 0x65 equals 101: toggleToOn passes 101 and gets
        // true, while toggleToOff passes 0 and gets false. The returned list is the same instance
        // that was changed.
        adapter.setStates(diListModel, switchViews, status == 0x65);
        return diListModel;
    }
}
