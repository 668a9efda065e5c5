package com.elvadex.lifecube.model;

import com.elvadex.lifecube.entity.ProfilEntity;
import com.elvadex.lifecube.factory.MyRetrofitFactory;
import com.elvadex.user.entity.BaseEntity;

import rx.Observable;

/**
 * Singleton facade over the profile service. It returns the service's Observables unchanged.
 */
public class ProfileModel {

    private static ProfileModel instance;

    private ProfileModel() {
    }

    /**
     * The method is synchronized and the field is not volatile. The class lock is what makes the
     * lazy creation safe across threads.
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

    /**
     * Unlike the overload without profileType, this version filters by type. Which overload is
     * used decides the service call that is made.
     */
    public Observable<ProfilEntity> profileDump(String email, int profileType) {
        return MyRetrofitFactory.getInstance().getProFileService().profileDump(email, profileType);
    }

    public Observable<ProfilEntity> profileDump(String email) {
        return MyRetrofitFactory.getInstance().getProFileService().profileDump(email);
    }

    public Observable<BaseEntity> profileAdd(String email, String info, int profileType, String contacts) {
        return MyRetrofitFactory.getInstance().getProFileService().profileAdd(email, info, profileType, contacts);

    }

    public Observable<BaseEntity> profileDelete(String email, int recordId) {
        return MyRetrofitFactory.getInstance().getProFileService().profileDelete(email, recordId);
    }

    /**
     * Here recordId is a String, while profileDelete takes it as an int.
     */
    public Observable<BaseEntity> profileModify(String recordId, String contansInfo, String profileInfo) {
        return MyRetrofitFactory.getInstance().getProFileService().profileModify(recordId, contansInfo, profileInfo);

    }

}
