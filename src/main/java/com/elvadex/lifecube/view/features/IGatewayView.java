/*
 * Groups the callback interfaces that gateway screens implement. Each one extends BaseView and
 * adds a single onSuccess for one result type: gateway user, plain base result, device, gateway
 * info or MQTT connection details. The outer class is never instantiated here and only serves as a
 * namespace.
 */
package com.elvadex.lifecube.view.features;

import com.elvadex.base.BaseView;
import com.elvadex.lifecube.entity.GatewayDeviceEntity;
import com.elvadex.lifecube.entity.GatewayInfoEntity;
import com.elvadex.lifecube.entity.GatewayUserEntity;
import com.elvadex.lifecube.entity.MqInfo;
import com.elvadex.user.entity.BaseEntity;

/**
 *	 功能：网关相关视图接口
 */
public class IGatewayView {

    //网关用户
    public interface IGatewayUserView extends BaseView {
        void onSuccess(GatewayUserEntity baseEntity);
    }

    //网关基础结果
    public interface IGatewayBaseView extends BaseView {
        void onSuccess(BaseEntity baseEntity);
    }

    //网关设备
    public interface IGatewayDeviceView extends BaseView {
        void onSuccess(GatewayDeviceEntity deviceEntity);
    }

    //网关信息
    public interface IGatewayInfoView extends BaseView {
        void onSuccess(GatewayInfoEntity infoEntity);
    }
    //网关连接服务器信息
    public interface IMqttView extends BaseView {
        void onSuccess(MqInfo mqInfo);
    }
}
