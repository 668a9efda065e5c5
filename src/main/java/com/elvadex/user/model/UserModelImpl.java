/*
 * Singleton implementation of UserModel that forwards each call to the RxUserService built by
 * UserRetrofitFactory. It only builds and returns the Observable. Nothing here subscribes, so the
 * request runs only when a caller such as UserPresenterImpl subscribes, and threading is left to
 * that caller.
 */
package com.elvadex.user.model;

import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.entity.LoginInfoEntity;
import com.elvadex.user.factory.UserRetrofitFactory;
import com.elvadex.user.service.RxUserService;

import rx.Observable;

public class UserModelImpl implements UserModel {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static UserModelImpl instance;

    private UserModelImpl() {
    }

    /***
     * 单例(双重检查)
     * @return
     */
    public static synchronized UserModelImpl getInstance() {
        // The method is already synchronized on the class, so the check and the creation happen
        // under one lock and at most one instance is made.
        if (instance == null) {
            synchronized (UserModelImpl.class) {
                if (instance == null) {
                    instance = new UserModelImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<LoginInfoEntity> login(String account, String password, String issueCode) {
        // The service is fetched from the factory on every call rather than cached in a field.
        RxUserService rxUserService = UserRetrofitFactory.getInstance().getCustomRxUserService();
        // Parameters map by position to the tel, passwd and securityCode form fields.
        return rxUserService.userLogin(account, password, issueCode);
    }

    @Override
    public Observable<BaseEntity> regist(String account, String password, String zone, String sendCode) {
        RxUserService rxUserService = UserRetrofitFactory.getInstance().getCustomRxUserService();
        // Maps to the tel, passwd, zone and securityCode form fields, in that order.
        return rxUserService.userRegiste(account,password,zone,sendCode);
    }

    @Override
    public Observable<BaseEntity> forgetPwd(String account, String password, String zone, String sendCode) {
        RxUserService rxUserService = UserRetrofitFactory.getInstance().getCustomRxUserService();
        // The password argument is sent as the newPasswd field of the reset request.
        return rxUserService.userForget(account,password,zone,sendCode);
    }

    @Override
    public Observable<BaseEntity> getCode(String phone) {
        RxUserService rxUserService = UserRetrofitFactory.getInstance().getCustomRxUserService();
        return rxUserService.getCode(phone);
    }

}
