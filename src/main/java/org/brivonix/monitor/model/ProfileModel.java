/*
 * Singleton pass-through from the presenter to the profile web service. Each method fetches
 * ProFileService from CameraRetrofitFactory and returns its Observable untouched, leaving thread
 * scheduling, subscribing and result-code checks to the caller.
 */
package org.brivonix.monitor.model;

import org.brivonix.monitor.factory.CameraRetrofitFactory;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.lifecube.entity.ProfilEntity;

import rx.Observable;

public class ProfileModel {


    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private ProfileModel(){};

    private static ProfileModel instance;

    public static synchronized ProfileModel getInstance() {
        if (instance == null) {
            synchronized (ProfileModel.class) {
                if (instance == null) {
                    instance = new ProfileModel();
                }
            }
        }
        return instance;
    }


    //************************ 文件数据相关  ************************//

    public Observable<ProfilEntity> profileDump(String gwid, int type) {
        return CameraRetrofitFactory.getInstance().getProFileService().profileDump(gwid, type);
    }

    public Observable<BaseEntity> profileAdd(String gwid, String pstId, int type, String profile) {
        return CameraRetrofitFactory.getInstance().getProFileService().profileAdd(gwid, pstId, type, profile);
    }

    public Observable<BaseEntity> profileDelete(String gwid, int id) {
        return CameraRetrofitFactory.getInstance().getProFileService().profileDelete(gwid, id);
    }

    /**
     * Here id is a String while profileDelete takes an int, so CameraPresenter turns the record id
     * into text before modifying.
     */
    public Observable<BaseEntity> profileModify(String gwid, String id, String profile) {
        return CameraRetrofitFactory.getInstance().getProFileService().profileModify(gwid, id, profile);
    }
}
