/*
 * Lazily created singleton subclass of RetrofitFactory for the user module. It turns the inherited
 * getRetrofit for one fixed base URL into Retrofit implementations of RxUserService and
 * AppService, whose annotated paths are resolved against that base.
 */
package com.elvadex.user.factory;

import com.elvadex.base.factory.RetrofitFactory;
import com.elvadex.user.service.AppService;
import com.elvadex.user.service.RxUserService;

/**
 * 此类是用户模块的Retrofit工厂
 * 该 Retrofit 用于返回判读类型的业务逻辑
 */

public class UserRetrofitFactory extends RetrofitFactory {

    private static UserRetrofitFactory ourInstance;

    //懒汉模式（单例）
    public static synchronized UserRetrofitFactory getInstance() {
        // Created on the first call; every later call returns the same factory.
        if (ourInstance == null) {
            synchronized (UserRetrofitFactory.class) {
                if (ourInstance == null) {
                    ourInstance = new UserRetrofitFactory();
                }
            }
        }
        return ourInstance;
    }

    /**
     * 用户相关的RxJava请求接口
     *
     * @return
     */
    public RxUserService getCustomRxUserService() {
        // Retrofit's create builds an implementation whose methods turn the interface's
        // annotations into HTTP requests.
        return getRetrofit("https://server.example:443/lifeCups/").create(RxUserService.class);
    }

    /**
     * AppService
     *
     * @return
     */
    public AppService getAppService() {
        return getRetrofit("https://server.example:443/lifeCups/").create(AppService.class);
    }
}
