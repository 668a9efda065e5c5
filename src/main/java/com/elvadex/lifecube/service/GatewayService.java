/*
 * Declares the HTTP calls for managing home gateways on the backend. These cover listing and
 * binding gateways, renaming or relocating them, managing their user accounts and devices, reading
 * and writing operation logs, querying alerts and fetching MQ connection details. Each method is a
 * Retrofit request description: @FormUrlEncoded POSTs put their @Field values in a form body, and
 * GETs put their @Query values in the URL. Each reply arrives typed as BaseEntity or a
 * gateway-specific entity inside an RxJava 1 Observable, and with Retrofit's RxJava adapter the
 * request is sent only when that Observable is subscribed.
 */
package com.elvadex.lifecube.service;

import com.elvadex.lifecube.entity.AlertInfo;
import com.elvadex.lifecube.entity.GatewayDeviceEntity;
import com.elvadex.lifecube.entity.GatewayInfoEntity;
import com.elvadex.lifecube.entity.GatewayUserEntity;
import com.elvadex.lifecube.entity.MqInfo;
import com.elvadex.user.entity.BaseEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * gatewayModifyRoom and gatewayModifyAddress post to the same endpoint, and each sends only one of
 * room or addr. The two lookUpWarningDetail overloads differ only in the extra type query, and
 * gatewayAddUserForUid posts to gatewayInviteUser rather than gatewayAddUser. Annotation strings
 * are the names the server receives, so spellings such as acount, targetUid and pagecode must stay
 * as written. Int parameters such as uid are sent as their decimal text.
 */
public interface GatewayService {


    /*网关寻取公网广播接口*/
    @GET("gateway/gatewayAcceptNews.life")
    Observable<BaseEntity> gatewayAcceptNews(
            @Query("gwid") String gwid,
            @Query("uid") String uid);

    /*根据uId获取网关列表*/
    @FormUrlEncoded
    @POST("gateway/listThisGateways.life")
    Observable<GatewayInfoEntity> listThisGateways(@Field("uid") String uid);

    /*解绑和绑定网关*/
    @FormUrlEncoded
    @POST("gateway/gatewayBindRoot.life")
    Observable<BaseEntity> gatewayBindRoot(@Field("uid") String uid, @Field("targetid") String targetid, @Field("mac") String mac, @Field("address") String address);

    /*修改网关名*/
    @FormUrlEncoded
    @POST("gateway/gatewayModify.life")
    Observable<BaseEntity> gatewayModifyRoom(@Field("gwid") String gwid, @Field("room") String name);

    /*修改网关位置*/
    @FormUrlEncoded
    @POST("gateway/gatewayModify.life")
    Observable<BaseEntity> gatewayModifyAddress(@Field("gwid") String gwid, @Field("addr") String address);

    //查看网关添加的账号列表
    @FormUrlEncoded
    @POST("gateway/gatewayDumpUser.life")
    Observable<GatewayUserEntity> gatewayDumpUser(@Field("gwid") String gwid);

    //添加网关用户
    @FormUrlEncoded
    @POST("gateway/gatewayAddUser.life")
    Observable<BaseEntity> gatewayAddUser(@Field("gwid") String gwid, @Field("acount") String acount, @Field("nickName") String nickName, @Field("type") int type);

    //根据uid添加网关用户
    @FormUrlEncoded
    @POST("gateway/gatewayInviteUser.life")
    Observable<BaseEntity> gatewayAddUserForUid(@Field("gwid") String gwid, @Field("uid") int uid, @Field("nickName") String nickName, @Field("type") int type);


    //删除网关用户
    @FormUrlEncoded
    @POST("gateway/gatewayDelUser.life")
    Observable<BaseEntity> gatewayDelUser(@Field("gwid") String gwid, @Field("targetUid") String targetUid);


    //查询网关内的设备信息
    @GET("gateway/gatewayDeviceDump.life")
    Observable<GatewayDeviceEntity> gatewayDeviceDump(@Query("gwid") String gwid);

    //添加设备信息
    @FormUrlEncoded
    @POST("gateway/gatewayDeviceLogin.life")
    Observable<BaseEntity> gatewayDeviceLogin(@Field("gwid") String gwid, @Field("deviceCode") String deviceCode, @Field("deviceType") int deviceType, @Field("name") String name, @Field("status") int status, @Field("room") String room);

    //删除设备信息
    @FormUrlEncoded
    @POST("gateway/gatewayDeviceDel.life")
    Observable<BaseEntity> gatewayDeviceDel(@Field("gwid") String gwid, @Field("deviceId") int deviceId);

    /*显示图片*/
    @GET("user/imgPath.life")
    Observable<BaseEntity> imgPath();

    //分页查询日志
    @FormUrlEncoded
    @POST("elvadex/GetOperationalLog.life")
    Observable<BaseEntity> GetOperationalLog(@Field("gwid") String gwid, @Field("uid") int uid, @Field("start") int start, @Field("pageSize") int pagesize, @Field("pagecode") int pagecode);

    //记录操作日志
    @FormUrlEncoded
    @POST("elvadex/OperationalLogging.life")
    Observable<BaseEntity> OperationalLogging(@Field("gwid") String gwid, @Field("uid") String uid, @Field("deviceType") int deviceType, @Field("deviceCode") String deviceCode, @Field("command") int command);

    //查询告警详情
    @GET("gateway/lookUpWarningDetail.life")
    Observable<AlertInfo> lookUpWarningDetail(@Query("gwid") String gwid);

    //按类型查询告警详情
    @GET("gateway/lookUpWarningDetail.life")
    Observable<AlertInfo> lookUpWarningDetail(@Query("gwid") String gwid, @Query("type") int type);

    //获取网关的MQ连接信息
    @GET("gateway/gatewayGetMQPassport.life")
    Observable<MqInfo> gatewayGetMQPassport(@Query("gwid") String gwid);

}
