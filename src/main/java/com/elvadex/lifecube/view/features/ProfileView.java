/*
 * Groups two profile callbacks that extend BaseView: one receives a plain BaseEntity result and
 * the other the fetched ProfilEntity.
 */
package com.elvadex.lifecube.view.features;

import com.elvadex.base.BaseView;
import com.elvadex.lifecube.entity.ProfilEntity;
import com.elvadex.user.entity.BaseEntity;

/**
 * 功能：个人信息
 */
public class ProfileView {

    /**
     * 个人基础信息
     */
    public interface IProfileBaseView extends BaseView {
        void onSuccess(BaseEntity baseEntity);
    }

    /**
     * 个人信息请求信息
     */
    public interface IProfileGetView extends BaseView {
        void onSuccess(ProfilEntity baseEntity);
    }

}
