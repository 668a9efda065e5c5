/*
 * Shows the gateway's users in a single-choice list, with a header giving the selected user's
 * account and role, and offers add, operation-log, permission and delete actions. On view creation
 * a loading indicator is shown and GatewayPresenter is asked to dump users for the gateway id in
 * AppCache. A result code of 20000 reveals the info and user panels and rebuilds the list from
 * DataCache; anything else shows the error panel with a retry button. The selection lives in
 * curIndex and curBean, set only through userListener, and the log, permission and delete actions
 * do nothing while curBean is null. A DataEvent with code 8 reloads the list on the UI thread.
 */
package com.elvadex.lifecube.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.mydatabaseutil.table.GatewayUserTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.event.IDataEvent;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.LogUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.SingleRbVerticalAdapter;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.AddUserActivity;
import com.elvadex.lifecube.view.EditPowerActivity;
import com.elvadex.lifecube.view.OperationLogActivity;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements IGatewayBaseView so the fragment itself receives the results of the dump and add
 * requests. Implements IDataEvent so it hears cache-change codes from DataEvent.
 */
public class EditUserFragment extends BaseFragment implements  IGatewayView.IGatewayBaseView, IDataEvent {

    /**
     * The host activity, cast in onCreate. It supplies the loading indicator, dialogs and toast
     * context. A host that is not a BaseActivity fails with ClassCastException there.
     */
    private BaseActivity baseActivity;
    private View mBaseView;

    @ViewInject(R.id.recycler_view)
    private RecyclerView rvUsers;

    @ViewInject(R.id.btn_add)
    private ImageButton btnAdd;


    @ViewInject(R.id.tv_account)
    private TextView tvAccount;
    @ViewInject(R.id.tv_user_type)
    private TextView tvType;

    @ViewInject(R.id.error_layout)
    private View errorLayout;

    @ViewInject(R.id.info_layout)
    private View infoLayout;
    @ViewInject(R.id.user_layout)
    private View userLayout;

    /**
     * The same list instance is handed to the adapter. initData clears and refills it in place, so
     * the adapter and this field never point at different lists.
     */
    private List<GatewayUserTable> users = new ArrayList<>();
    private SingleRbVerticalAdapter userAdapter;
    private GatewayPresenter gatewayPresenter;

    private DataCache dataCache;

    /**
     * The user the header and actions refer to. It is null until a row is selected and again
     * whenever the cached list is empty.
     */
    private GatewayUserTable curBean;

    private CustomDialog.Builder ibuilder;
    public CustomDialog customDialog = null;

    /**
     * Position of the last selected row. It is kept across reloads so initData can select the same
     * position again.
     */
    private int curIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        gatewayPresenter = new GatewayPresenter(getActivity());
        // Registered here and removed in onDestroy, so the listener spans the fragment's whole
        // lifetime, not just its view's.
        DataEvent.getInstance().addInterceptor(this);
        dataCache = DataCache.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_edit_user, container, false);
        // xUtils fills the @ViewInject fields and binds the @Event methods. It must run before
        // initView, which uses rvUsers.
        x.view().inject(this, mBaseView);
        initView();
        // Runs after initView because a successful response calls initData, which needs
        // userAdapter.
        loadData();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        rvUsers.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the shared users list. userListener is a field initializer, so it
        // already exists here even though it is declared at the end of the class.
        userAdapter = new SingleRbVerticalAdapter<>(getActivity(), users, R.layout.item_single_text);
        rvUsers.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener(userListener);
    }

    /**
     * Rebuilds the list from DataCache and reselects a row. With an empty cache the selection and
     * the header views are cleared, so the actions target no user.
     */
    public void initData() {
        users.clear();
        // A null or empty result from the cache leaves users empty, which sends control to the
        // clearing branch below.
        List<GatewayUserTable> userTables = dataCache.getAllGatewayUserTable();
        if (userTables != null && userTables.size() > 0) users.addAll(userTables);
        userAdapter.setDatas(users);
        userAdapter.notifyDataSetChanged();
        if(users.size() > 0) {
            // Reselects the previous row if it still exists, otherwise the first. Example: index 2
            // was selected and a deletion leaves 2 users; 2 is not less than 2, so row 0 is
            // selected.
            if(users.size() > curIndex) {
                userListener.onClick(curIndex);
            } else {
                userListener.onClick(0);
            }
        } else {
            // Clearing curBean makes the log, permission and delete handlers return early. The
            // header text is blanked to match.
            curBean = null;
            tvAccount.setText("");
            tvType.setText("");
        }
    }

    /**
     * Shows the loading indicator; the response arrives in onSuccess or onFail, which both dismiss
     * it.
     */
    private void loadData() {
        baseActivity.loadingOneStyle();
        gatewayPresenter.gatewayDumpUser(AppCache.getInstance().getGwid(), this);
    }

    @Event(R.id.btn_try_again)
    private void reloadData(View view) {
        loadData();
    }

    @Event(R.id.btn_add)
    private void addUser(View view) {
        //startActivityForResult
        Intent intent = new Intent(getActivity(), AddUserActivity.class);
        // Started through the activity, so the result is delivered to the host activity's
        // onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, AddUserActivity.ADD_USER);
    }

    @Event(R.id.tv_log)
    private void operationLog(View view) {
        if(curBean == null) return;
        Intent intent = new Intent(getActivity(), OperationLogActivity.class);
        // The log screen receives the user's uid under "id", while the permission screen below
        // receives the phone number under the same key.
        intent.putExtra("id", curBean.getUid());
        getActivity().startActivity(intent);
    }

    @Event(R.id.tv_power)
    private void settingPower(View view) {
        if(curBean == null) return;
        Intent intent = new Intent(getActivity(), EditPowerActivity.class);
        intent.putExtra("id", curBean.getTelphone());
        startActivity(intent);
    }

    @Event(R.id.tv_delete)
    private void deleteUser(View view) {
        if(curBean == null) return;
        // DelUserListener captures curBean now, so changing the selection while the dialog is open
        // does not change which user is deleted.
        baseActivity.showDoubleBtnDialog(getString(R.string.delete_user_message, curBean.getTelphone()), R.string.delete, R.color.white, R.drawable.button_red_rounded,
                new DelUserListener(curBean));
    }

    @Override
    public void onFail(String message) {
        // Any failure hides both content panels and leaves only the error panel and its retry
        // button.
        baseActivity.dismissOneStyleLoading();
        errorLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);
        userLayout.setVisibility(View.GONE);
        LogUtil.e(getClass().getName(), "onFail:191");
    }

    @Override
    public void onSuccess(BaseEntity entity) {
        baseActivity.dismissOneStyleLoading();
        // Also reached after an add request sent by AddUserListener. On success the list is
        // rebuilt from DataCache; the entity's payload is not read here.
        if(entity.getResultCode() == 20000) {
            ToastUtil.makeTextShow(baseActivity, R.string.operation_success);
            errorLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
            initData();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
        }

    }

    /**
     * Dialog-button handler: the positive button leads to the delete confirmation for the bound
     * user, the negative button opens the permission screen with that user's phone number.
     */
    class MyEditUserListener implements DialogInterface.OnClickListener {
        GatewayUserTable bean;

        public MyEditUserListener(GatewayUserTable bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                baseActivity.showDoubleBtnDialog(getString(R.string.delete_user_message, bean.getTelphone()), R.string.delete, R.color.white, R.drawable.button_red_rounded,
                        new DelUserListener(bean));
            } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                Intent intent = new Intent(getActivity(), EditPowerActivity.class);
                intent.putExtra("id", bean.getTelphone());
                startActivity(intent);
            }
        }
    }

    /**
     * Sends the delete request only for the positive button; any other button just closes the
     * dialog. The uid is turned into a string by concatenation.
     */
    class DelUserListener implements DialogInterface.OnClickListener {
        GatewayUserTable bean;
        public DelUserListener(GatewayUserTable bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            //BUTTON_POSITIVE:-1
            if(whichButton == DialogInterface.BUTTON_POSITIVE) {
                baseActivity.loadingOneStyle();
                gatewayPresenter.gatewayDelUser(AppCache.getInstance().getGwid(), bean.getUid() + "", deleteUser);
            }
        }
    }


    /**
     * A separate callback for deletions, so a failed delete only shows a toast and does not swap
     * in the error panel the way the fragment's own onFail does.
     */
    IGatewayView.IGatewayBaseView deleteUser = new IGatewayView.IGatewayBaseView() {
        @Override
        public void onFail(String message) {
            baseActivity.dismissOneStyleLoading();
            ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
        }

        @Override
        public void onSuccess(BaseEntity entity) {
            baseActivity.dismissOneStyleLoading();
            if(entity.getResultCode() == 20000) {
                ToastUtil.makeTextShow(baseActivity, R.string.operation_success);
                // Reloads from DataCache and reselects by curIndex, falling back to row 0 if the
                // deleted user was last.
                initData();
            } else {
                ToastUtil.makeTextShow(baseActivity,R.string.operation_fail );
            }

        }
    };

    /**
     * Sends the typed name with an empty string and 0 as the other arguments, and passes the
     * fragment as callback, so the result goes through the fragment's own onSuccess or onFail.
     */
    class AddUserListener implements DialogInterface.OnClickListener {
        EditText etName;
        public AddUserListener(EditText etName) {
            this.etName = etName;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            //BUTTON_POSITIVE:-1
            if(whichButton == DialogInterface.BUTTON_POSITIVE) {
                baseActivity.loadingOneStyle();
                gatewayPresenter.gatewayAddUser(AppCache.getInstance().getGwid(), etName.getText().toString(),
                        "", 0, EditUserFragment.this);
            }
        }
    }

    @Override
    public void OnDataEvent(int code) {
        // Only code 8 triggers a reload. runOnUiThread is used because initData touches views and
        // the event may come from another thread.
        if (code == 8) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });

        }
    }

    /**
     * 用户列表点击事件
     */
    OnItemClickListener userListener = new OnItemClickListener() {
        @Override
        public void onClick(int pos) {
            // Saving the position lets a later initData reselect this row.
            curIndex = pos;
            curBean = users.get(pos);
            tvAccount.setText(curBean.getTelphone());
            // Type 0 shows ordinary_user, 1 shows admin, and any other value, such as 2 or -1,
            // shows administrator.
            tvType.setText(curBean.getType() == 0 ? R.string.ordinary_user : curBean.getType() == 1 ? R.string.admin : R.string.administrator);
        }
    };

}
