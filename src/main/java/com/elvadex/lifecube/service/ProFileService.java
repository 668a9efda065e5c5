/*
 * Declares Retrofit form-POST calls for a gateway's scene profiles (dump, add, delete and modify).
 * Each call is keyed by gwid and returns an RxJava Observable of the typed reply.
 */
package com.elvadex.lifecube.service;

import com.elvadex.lifecube.entity.ProfilEntity;
import com.elvadex.user.entity.BaseEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Both profileDump overloads hit the same endpoint, and the second also sends type. pid is an int
 * for delete but a String for modify, and both reach the server as form text.
 */
public interface ProFileService {
    //获取情景配置信息
    @FormUrlEncoded
    @POST("profile/profileDump.life")
    Observable<ProfilEntity> profileDump(@Field("gwid") String gwid);

    //获取情景配置信息
    @FormUrlEncoded
    @POST("profile/profileDump.life")
    Observable<ProfilEntity> profileDump(@Field("gwid") String gwid, @Field("type") int type);

    //添加一套配置
    @FormUrlEncoded
    @POST("profile/profileAdd.life")
    Observable<BaseEntity> profileAdd(@Field("gwid") String gwid, @Field("name") String name, @Field("type") int type, @Field("profile") String profile);

    //删除一套配置
    @FormUrlEncoded
    @POST("profile/profileDelete.life")
    Observable<BaseEntity> profileDelete(@Field("gwid") String gwid, @Field("pid") int pid);


    //修改一套配置
    @FormUrlEncoded
    @POST("profile/profileModify.life")
    Observable<BaseEntity> profileModify(@Field("gwid") String gwid, @Field("pid") String pid, @Field("profile") String profile);

}
