/*
 * Singleton RetrofitFactory subclass whose only added method builds a ProFileService client
 * against one fixed base address through the inherited getRetrofit.
 */
package org.brivonix.monitor.factory;

import com.elvadex.base.factory.RetrofitFactory;

import com.elvadex.lifecube.service.ProFileService;

public class CameraRetrofitFactory extends RetrofitFactory {

    public static synchronized CameraRetrofitFactory getInstance() {
        if (ourInstance == null) {
            synchronized (CameraRetrofitFactory.class) {
                if (ourInstance == null) {
                    ourInstance = new CameraRetrofitFactory();
                }
            }
        }
        return ourInstance;
    }

    private static CameraRetrofitFactory ourInstance;


    /**
     * 文件接口
     */
    public ProFileService getProFileService() {
        // create makes a new service proxy on every call.
        return getRetrofit("https://api.example:443/lifeCups/").create(ProFileService.class);
    }

}
