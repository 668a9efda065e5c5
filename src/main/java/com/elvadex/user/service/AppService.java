/*
 * Retrofit interface whose single call POSTs the form field type to the version-control path,
 * relative to the factory's base URL.
 */
package com.elvadex.user.service;

import com.elvadex.user.entity.BaseEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface AppService {

    /***
     * 软件升级
     */
    @FormUrlEncoded
    @POST("elvadex/SoftwareVersionControl.life")
    Observable<BaseEntity> SoftwareVersionControl(@Field("type") int type);
}
