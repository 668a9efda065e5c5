/*
 * Settings page that shows the signed-in account's phone number from AppCache and offers two
 * actions. One builds a QR code payload and opens ShowImageActivity to display it. The other opens
 * SwithcGatewayActivity to switch gateways.
 */
package com.elvadex.lifecube.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvadex.base.AppCache;
import com.elvadex.base.BaseFragment;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.ShowImageActivity;
import com.elvadex.lifecube.view.SwithcGatewayActivity;
import com.google.gson.JsonObject;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The signed-in account in the settings: its QR code, which another account's admin scans to add
 * this user (AddUserActivity), and the switch to another gateway.
 */
public class UserInforFragment extends BaseFragment {

    @ViewInject(R.id.tv_account)
    private TextView tvAccount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_infor, container, false);
        // Injection has to run before tvAccount is used. It fills the @ViewInject fields and binds
        // the @Event click handlers to this view; without it tvAccount is null and the clicks do
        // nothing.
        x.view().inject(this, view);
        tvAccount.setText(AppCache.getInstance().getTelphone());
        return view;
    }

    @Event(value = R.id.tv_my_qr_code)
    private void myQrCode(View view) {
        // The payload is a JSON object with the account phone and user id, for example
        // {"account":"…","id":…}. It goes to ShowImageActivity as a string in the "info" extra.
        JsonObject code = new JsonObject();
        code.addProperty("account", AppCache.getInstance().getTelphone());
        code.addProperty("id", AppCache.getInstance().getUid());
        Intent intent = new Intent(getActivity(), ShowImageActivity.class);
        intent.putExtra("info", code.toString());
        startActivity(intent);
    }

    @Event(value = R.id.tv_switch_gateway)
    private void switchGateway(View view) {
        startActivity(new Intent(getActivity(), SwithcGatewayActivity.class));
    }
}
