/*
 * Shows three buttons bound through xUtils @Event handlers: two open RemoteListActivity with a
 * "cur_device" extra of 3 or 6, and the third opens SmartPanelActivity. onCreateView inflates the
 * layout and injects the views before calling initView and initData, which do nothing here.
 */
package com.elvadex.lifecube.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvadex.base.BaseFragment;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.RemoteListActivity;
import com.elvadex.lifecube.view.SmartPanelActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置
 */
public class EditRemoteFragment extends BaseFragment {

	private BaseActivity baseActivity;
	private View mBaseView;

	@ViewInject(R.id.btn_remote_type_arc)
	private Button btnArc;
	@ViewInject(R.id.btn_remote_type_control)
	private Button btnControl;
	@ViewInject(R.id.btn_remote_type_tv)
	private Button btnTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the hosting activity is not a BaseActivity.
		baseActivity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_edit_remote, container, false);
		// Injection wires both the button fields and the @Event click handlers below.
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

	/**
	 * 切换Fragment状态
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	/*
	 * 初始化视图
	 */
	private void initView() {

	}

	public void initData() {

	}

	@Event(value = R.id.btn_remote_type_tv)
	private void tv(View view) {
		Intent intent = new Intent(getActivity(), RemoteListActivity.class);
		// The extra value 3 is the only thing that separates this button's list from the one
		// opened by arc.
		intent.putExtra("cur_device", 3);
		getActivity().startActivity(intent);
	}

	@Event(value = R.id.btn_remote_type_arc)
	private void arc(View view) {
		Intent intent = new Intent(getActivity(), RemoteListActivity.class);
		// Same target screen as tv, but with 6 under "cur_device".
		intent.putExtra("cur_device", 6);
		getActivity().startActivity(intent);
	}

	@Event(value = R.id.btn_remote_type_control)
	private void control(View view) {
		// Opens with no extras, unlike the other two buttons.
		Intent intent = new Intent(getActivity(), SmartPanelActivity.class);
		getActivity().startActivity(intent);
	}
}
