package com.elvadex.user.service;

import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.entity.LoginInfoEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 此类管理请求参数
 */

public interface RxUserService {

    /***
     * 登录接口
     * @param tel
     * @param passwd
     * @param securityCode
     * @return
     */
    @FormUrlEncoded
    @POST("user/userLogin.life")
    Observable<LoginInfoEntity> userLogin(@Field("tel") String tel,
                                          @Field("passwd") String passwd,
                                          @Field("securityCode") String securityCode);

    /***
     * 注册
     * @param tel
     * @param passwd
     * @param zone
     * @param securityCode
     * @return
     */
    @FormUrlEncoded
    @POST("user/userRegister.life")
    Observable<BaseEntity> userRegiste(@Field("tel") String tel,
                                       @Field("passwd") String passwd,
                                       @Field("zone") String zone,
                                       @Field("securityCode") String securityCode);

    /***
     * 修改密码
     * @param tel
     * @param newPasswd
     * @param zone
     * @param securityCode
     * @return
     */
    @FormUrlEncoded
    @POST("user/userForget.life")
    Observable<BaseEntity> userForget(@Field("tel") String tel,
                                      @Field("newPasswd") String newPasswd,
                                      @Field("zone") String zone,
                                      @Field("securityCode") String securityCode);

    /**
     * 获取注册验证码
     */
    @GET("elvadex/provePhone.life")
    Observable<BaseEntity> getCode(@Query("phone") String phone);
}
