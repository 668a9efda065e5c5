/*
 * Declares the user account operations: login, registration, password reset and code request. Each
 * returns an RxJava Observable of the server's reply for the caller to subscribe to.
 */
package com.elvadex.user.model;

import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.entity.LoginInfoEntity;

import rx.Observable;

public interface UserModel {

	/**
	 * issueCode is passed through as the security code sent with the login request.
	 */
	Observable<LoginInfoEntity> login(String account, String password, String issueCode);

    Observable<BaseEntity> regist(String account, String password, String zone,String sendCode);

    Observable<BaseEntity> forgetPwd(String account, String password, String zone,String sendCode);

    Observable<BaseEntity> getCode(String phone);
}
