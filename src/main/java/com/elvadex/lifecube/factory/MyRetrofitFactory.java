/*
 * Hands out one shared factory that builds proxies for three service interfaces, all from the
 * inherited getRetrofit call with the same base URL. Callers get the instance from getInstance and
 * then call a getter; each getter call asks create for a new proxy.
 */
package com.elvadex.lifecube.factory;

import com.elvadex.base.factory.RetrofitFactory;
import com.elvadex.lifecube.service.GatewayService;
import com.elvadex.lifecube.service.ProFileService;
import com.elvadex.user.service.AppService;

public class MyRetrofitFactory extends RetrofitFactory {

    private static MyRetrofitFactory ourInstance;

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static synchronized MyRetrofitFactory getInstance()
    {
        if (ourInstance == null){
            synchronized (MyRetrofitFactory.class){
                if (ourInstance == null){
                    ourInstance = new MyRetrofitFactory();
                }
            }
        }
        return ourInstance;
    }

    public GatewayService getGatewayService()
    {
        return getRetrofit("https://gateway.example:443/lifeCups/").create(GatewayService.class);
    }

    public ProFileService getProFileService()
    {
        return getRetrofit("https://gateway.example:443/lifeCups/").create(ProFileService.class);
    }

    public AppService getAppService()
    {
        return getRetrofit("https://gateway.example:443/lifeCups/").create(AppService.class);
    }

}
