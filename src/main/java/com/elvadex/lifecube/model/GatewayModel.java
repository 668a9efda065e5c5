/*
 * Gives app code one shared entry point for gateway server requests. Each public method hands its
 * arguments, in the same order, to the matching call on the gateway service from MyRetrofitFactory
 * and returns that call's rx Observable, so subscribing, threading and error handling are left to
 * the caller. Only lookUpWarningDetail chooses between two service calls; the rest add no checks
 * or conversion. The factory and service are looked up again on every call rather than stored.
 */
package com.elvadex.lifecube.model;

import com.elvadex.lifecube.entity.AlertInfo;
import com.elvadex.lifecube.entity.GatewayDeviceEntity;
import com.elvadex.lifecube.entity.GatewayInfoEntity;
import com.elvadex.lifecube.entity.GatewayUserEntity;
import com.elvadex.lifecube.entity.MqInfo;
import com.elvadex.lifecube.factory.MyRetrofitFactory;
import com.elvadex.user.entity.BaseEntity;

import rx.Observable;

public class GatewayModel {


    /**
     * Holds the single instance, created by the first getInstance call and kept for the life of
     * the class.
     */
    private static GatewayModel instance;

    private GatewayModel() {
    }

    /**
     * The whole method is synchronized, so the null check and the construction run under one lock.
     * Concurrent first calls therefore still produce just one object, and all callers share it.
     */
    public static synchronized GatewayModel getInstance() {
        if (null == instance) {
            synchronized (GatewayModel.class) {
                if (null == instance) {
                    instance = new GatewayModel();
                }
            }
        }
        return instance;
    }


    public Observable<GatewayUserEntity> gatewayDumpUser(String gatewayId) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayDumpUser(gatewayId);
    }

    public Observable<BaseEntity> gatewayAddUser(String gatewayId, String account, String userName, int role) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayAddUser(gatewayId, account, userName, role);
    }


    /**
     * Same request as gatewayAddUser, but the new user is given as a numeric uId rather than an
     * account string.
     */
    public Observable<BaseEntity> gatewayAddUserForUid(String gatewayId, int uId, String userName, int role) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayAddUserForUid(gatewayId, uId, userName, role);
    }


    public Observable<BaseEntity> gatewayDelUser(String gatewayId, String user) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayDelUser(gatewayId, user);
    }

    public Observable<BaseEntity> gatewayModifyRoom(String gatewayId, String room) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayModifyRoom(gatewayId, room);
    }

    public Observable<BaseEntity> gatewayModifyAddress(String gatewayId, String address) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayModifyAddress(gatewayId, address);
    }

    public Observable<GatewayInfoEntity> listThisGateways(String account) {
        return MyRetrofitFactory.getInstance().getGatewayService().listThisGateways(account);
    }

    public Observable<BaseEntity> gatewayDeviceLogin(String gatewayId, String deviceCode, int deviceType, String deviceName, int status, String room) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayDeviceLogin(gatewayId, deviceCode, deviceType, deviceName, status, room);

    }

    public Observable<GatewayDeviceEntity> gatewayDeviceDump(String gatewayId) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayDeviceDump(gatewayId);
    }

    public Observable<BaseEntity> gatewayDeviceDel(String gatewayId, int deviceId) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayDeviceDel(gatewayId, deviceId);
    }


    /**
     * Unlike the other calls, this one takes no gateway id; the uid, targetId, mac and address
     * strings are forwarded as given.
     */
    public Observable<BaseEntity> gatewayBindRoot(String uid, String targetId, String mac, String address) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayBindRoot(uid, targetId, mac, address);

    }


    public Observable<MqInfo> gatewayGetMQPassport(String gatewayId) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayGetMQPassport(gatewayId);
    }


    public Observable<AlertInfo> lookUpWarningDetail(String gatewayId, int range) {
        // A range of exactly 0 selects the service overload without a range, and any other value,
        // negative included, is sent as is. For example, range 0 calls
        // lookUpWarningDetail(gatewayId), while range 7 calls lookUpWarningDetail(gatewayId, 7).
        if (range == 0) {
            return MyRetrofitFactory.getInstance().getGatewayService().lookUpWarningDetail(gatewayId);
        }
        return MyRetrofitFactory.getInstance().getGatewayService().lookUpWarningDetail(gatewayId, range);

    }

    public Observable<BaseEntity> gatewayAcceptNews(String gwId, String uid) {
        return MyRetrofitFactory.getInstance().getGatewayService().gatewayAcceptNews(gwId, uid);
    }


    /**
     * All five values pass through untouched, so deviceType and command must already be the
     * numbers the service expects.
     */
    public Observable<BaseEntity> OperationalLogging(String gwId, String uid, int deviceType, String deviceCode, int command) {
        return MyRetrofitFactory.getInstance().getGatewayService().OperationalLogging(gwId, uid, deviceType, deviceCode, command);
    }

    /**
     * Paging is taken as given here. The start and pageSize values are not checked, so their
     * base and limits are whatever the service accepts.
     */
    public Observable<BaseEntity> GetOperationalLog(String gwId, int uid, int start, int pageSize, int pagecode) {
        return MyRetrofitFactory.getInstance().getGatewayService().GetOperationalLog(gwId, uid, start, pageSize, pagecode);
    }


    /**
     * Takes no arguments, so the request names no gateway or user.
     */
    public Observable<BaseEntity> imgPath() {
        return MyRetrofitFactory.getInstance().getGatewayService().imgPath();
    }

}
