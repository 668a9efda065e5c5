/*
 * Singleton pass-through to the profile service from MyRetrofitFactory, with profiles keyed by a
 * gateway id string. Each method forwards its arguments unchanged and returns the service's
 * Observable.
 */
package com.elvadex.lifecube.model;

import com.elvadex.lifecube.entity.ProfilEntity;
import com.elvadex.lifecube.factory.MyRetrofitFactory;
import com.elvadex.user.entity.BaseEntity;

import rx.Observable;

public class ProfileModel {

    private static ProfileModel instance;

    private ProfileModel() {
    }

    /**
     * Same lazy singleton as GatewayModel: the synchronized method guards both the check and the
     * creation, so one instance is shared.
     */
    public static synchronized ProfileModel getInstance() {
        if (null == instance) {
            synchronized (ProfileModel.class) {
                if (null == instance) {
                    instance = new ProfileModel();
                }
            }
        }
        return instance;
    }

    public Observable<ProfilEntity> profileDump(String gwid, int profileType) {
        return MyRetrofitFactory.getInstance().getProFileService().profileDump(gwid, profileType);
    }

    /**
     * Without a profileType, this calls the one-argument service overload rather than passing a
     * default type, so the service decides which profiles come back.
     */
    public Observable<ProfilEntity> profileDump(String gwid) {
        return MyRetrofitFactory.getInstance().getProFileService().profileDump(gwid);
    }

    public Observable<BaseEntity> profileAdd(String gwid, String name, int profileType, String profile) {
        return MyRetrofitFactory.getInstance().getProFileService().profileAdd(gwid, name, profileType, profile);

    }

    public Observable<BaseEntity> profileDelete(String gwid, int pid) {
        return MyRetrofitFactory.getInstance().getProFileService().profileDelete(gwid, pid);
    }

    /**
     * Here pid is a String, while profileDelete takes it as an int.
     */
    public Observable<BaseEntity> profileModify(String gwid, String pid, String profile) {
        return MyRetrofitFactory.getInstance().getProFileService().profileModify(gwid, pid, profile);

    }

}
