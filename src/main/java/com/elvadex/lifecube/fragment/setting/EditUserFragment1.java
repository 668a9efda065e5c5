/*
 * Lists gateway users with dividers and lets the user open a delete/permission dialog for entries
 * whose type is 0. Unlike the cache-backed variant, the list is filled from the response entity
 * passed to onSuccess(GatewayUserEntity). The fragment is the callback for both the user-list view
 * and the base view: a successful add arrives in onSuccess(BaseEntity) and a successful delete in
 * the deleteUser callback, and both re-request the list. Deletion goes through two dialogs: the
 * per-user dialog and then a confirmation.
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
import android.widget.Button;
import android.widget.EditText;

import com.example.mydatabaseutil.table.GatewayUserTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.OnItemClickListener;
import com.elvadex.base.ui.RecycleViewDivider;
import com.elvadex.base.ui.dialog.CustomDialog;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.adapter.UserAdapter;
import com.elvadex.lifecube.entity.GatewayUserEntity;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.view.AddUserActivity;
import com.elvadex.lifecube.view.EditPowerActivity;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Both interfaces declare onFail(String), so the single onFail method below serves list, add and
 * base results alike.
 */
public class EditUserFragment1 extends BaseFragment implements  IGatewayView.IGatewayUserView, IGatewayView.IGatewayBaseView {

    private BaseActivity baseActivity;
    private View mBaseView;

    @ViewInject(R.id.recycler_view)
    private RecyclerView rvUsers;

    @ViewInject(R.id.btn_add)
    private Button btnAdd;

    /**
     * Shared with the adapter and refilled in place by the list handler, so the adapter's
     * reference stays valid.
     */
    private List<GatewayUserTable> users = new ArrayList<>();
    private UserAdapter userAdapter;
    private GatewayPresenter gatewayPresenter;

    /**
     * Hold the most recent per-user dialog; each tap on a type-0 user replaces them with a new
     * builder and dialog.
     */
    private CustomDialog.Builder ibuilder;
    public CustomDialog customDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        gatewayPresenter = new GatewayPresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_edit_user1, container, false);
        x.view().inject(this, mBaseView);
        initView();
        // The first request is sent without a loading indicator; loadData is the variant that
        // shows one.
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
        rvUsers.setLayoutManager(new LinearLayoutManager(getActivity()));
        userAdapter = new UserAdapter<>(getActivity(), users);
        rvUsers.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener(new EditUserListener());
        // Adds a 1-pixel black divider between vertical rows.
        rvUsers.addItemDecoration(new RecycleViewDivider(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.black)));
    }

    /**
     * Sends the dump request for the gateway id in AppCache with this fragment as callback.
     * Re-requests after add or delete also come through here, without a loading indicator.
     */
    private void initData() {
        gatewayPresenter.gatewayDumpUser(AppCache.getInstance().getGwid(), this);
    }

    /**
     * Shows the loading indicator before requesting, for callers that want a visible refresh.
     */
    public void loadData() {
        baseActivity.loadingOneStyle();
        initData();
    }

    @Event(R.id.btn_add)
    private void addUser(View view) {
        //startActivityForResult
        Intent intent = new Intent(getActivity(), AddUserActivity.class);
        getActivity().startActivityForResult(intent, AddUserActivity.ADD_USER);
    }


    @Override
    public void onSuccess(GatewayUserEntity entity) {
        baseActivity.dismissOneStyleLoading();
        // Only result code 20000 changes the list. Any other code just dismisses the indicator,
        // with no toast and the old rows left in place.
        if(entity.getResultCode() == 20000) {
            users.clear();
            // Null or empty data leaves the list empty after the clear.
            if(entity.getData() != null && entity.getData().size() > 0) {
                users.addAll(entity.getData());
            }
            userAdapter.setDatas(users);
            userAdapter.notifyDataSetChanged();
            btnAdd.postInvalidate();
        }
    }

    /**
     * Shared by every request that uses this fragment as callback, so list, add and base failures
     * all show the same toast.
     */
    @Override
    public void onFail(String message) {
        baseActivity.dismissOneStyleLoading();
        ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
    }

    /**
     * Matches the buttons set in EditUserListener: positive is labelled delete and opens a
     * confirmation, negative is labelled power and opens the permission screen with the phone
     * number under "id".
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
     * Only users whose type is 0 get the dialog; taps on any other type do nothing.
     */
    class EditUserListener implements OnItemClickListener {
        @Override
        public void onClick(int pos) {
            if (users.get(pos).getType() == 0) {
                ibuilder = new CustomDialog.Builder(getActivity(), null, null,
                        CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog, R.layout.dialog_edit_user);
                ibuilder.setCanceledOnTouchOutside(true);
                // The positive button gets the delete label and a red background, the negative the
                // power label. MyEditUserListener branches on exactly these two buttons.
                ibuilder.setPositive_btnText(getString(R.string.delete))
                        .setNegative_btnText(getString(R.string.power))
                        .setBtnClickListener(new MyEditUserListener(users.get(pos)))
                        .setPositiveBtnColor(R.drawable.button_dialog_red_rounded);
                customDialog = ibuilder.create();
                customDialog.show();
            }
        }
    }

    /**
     * On the positive button, sends the delete request using the bean's id converted to a string;
     * other buttons only close the dialog.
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
                gatewayPresenter.gatewayDelUser(AppCache.getInstance().getGwid(), bean.getId() + "", deleteUser);
            }
        }
    }


    /**
     * Result handler for deletions only; on success it re-requests the list so the removed user
     * disappears.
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
                initData();
            } else {
                ToastUtil.makeTextShow(baseActivity,R.string.operation_fail );
            }

        }
    };

    /**
     * Sends the typed name with an empty string and 0, passing the fragment as callback.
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
                        "", 0, EditUserFragment1.this);
            }
        }
    }

    /**
     * Base-view result, reached for an add request. On success it re-requests the list; on any
     * other code it only shows a failure toast.
     */
    @Override
    public void onSuccess(BaseEntity entity) {
        baseActivity.dismissOneStyleLoading();
        if (entity.getResultCode() == 20000) {
            ToastUtil.makeTextShow(baseActivity, R.string.operation_success);
            initData();
        } else {
            ToastUtil.makeTextShow(baseActivity, R.string.operation_fail);
        }
    }
}
