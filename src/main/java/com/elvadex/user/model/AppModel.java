/*
 * Lazily created singleton that hands app-level requests to the app service from
 * UserRetrofitFactory and returns its Observable unchanged. getInstance is synchronized, so
 * concurrent first calls still create a single instance.
 */
package com.elvadex.user.model;

import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.factory.UserRetrofitFactory;

import rx.Observable;

/**
 * App-level requests (singleton).
 */
public class AppModel {
    private static AppModel instance;

    private AppModel() {
    }

    public static synchronized AppModel getInstance() {
        if (instance == null) {
            instance = new AppModel();
        }
        return instance;
    }

    public Observable<BaseEntity> SoftwareVersionControl(int type) {
        return UserRetrofitFactory.getInstance().getAppService().SoftwareVersionControl(type);
    }
}
