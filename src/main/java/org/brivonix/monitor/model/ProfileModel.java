package org.brivonix.monitor.model;

import org.brivonix.monitor.factory.CameraRetrofitFactory;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.lifecube.entity.ProfilEntity;

import rx.Observable;

/**
 * Singleton forwarding profile calls to the remote service; it holds no state.
 */
public class ProfileModel {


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

    public Observable<ProfilEntity> profileDump(String gwid, int pusType) {
        // Returns the profiles of one type stored for a gateway; the presenter passes 5 for
        // cameras.
        return CameraRetrofitFactory.getInstance().getProFileService().profileDump(gwid, pusType);
    }

    public Observable<BaseEntity> profileAdd(String gwid, String pstId, int pusType, String profile) {
        return CameraRetrofitFactory.getInstance().getProFileService().profileAdd(gwid, pstId, pusType, profile);
    }

    /**
     * The first parameter is sent as the service's profile id slot, though the presenter passes a
     * gateway id here.
     */
    public Observable<BaseEntity> profileDelete(String profileId, int id) {
        return CameraRetrofitFactory.getInstance().getProFileService().profileDelete(profileId, id);
    }

    public Observable<BaseEntity> profileModify(String gwid, String id, String profile) {
        return CameraRetrofitFactory.getInstance().getProFileService().profileModify(gwid, id, profile);
    }
}
