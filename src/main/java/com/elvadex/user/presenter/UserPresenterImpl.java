/*
 * Presenter that runs each user request from UserModelImpl in the background and reports the
 * outcome to a view. Every method follows the same path: get the unsubscribed Observable from the
 * model, subscribe on the IO scheduler so the network call runs off the main thread, and observe
 * on the Android main thread so view callbacks may touch the UI. onNext maps to a success callback
 * and onError to onFail with an empty message. A null view is allowed; the request still runs and
 * its result is dropped.
 */
package com.elvadex.user.presenter;

import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.entity.LoginInfoEntity;
import com.elvadex.user.model.UserModelImpl;
import com.elvadex.user.view.features.IBaseView;
import com.elvadex.user.view.features.ILoginView;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserPresenterImpl implements UserPresenter{

	private UserModelImpl userModel;

	public UserPresenterImpl() {
		// Shares the model singleton, so every presenter instance goes through the same
		// UserModelImpl.
		userModel = UserModelImpl.getInstance();
	}

	@Override
	public void login(String account, String password, String issueCode, final ILoginView loginView) {
		Observable<LoginInfoEntity> observable = userModel.login(account, password, issueCode);
		// subscribeOn sets where the request runs and observeOn where the callbacks run; without
		// observeOn the view callbacks would arrive on a background thread.
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<LoginInfoEntity>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Only login prints the error's stack trace; the view still gets an empty
						// message and must show its own text.
						e.printStackTrace();
						if (null != loginView) {
                            loginView.onFail("");
                        }
					}

					@Override
					public void onNext(LoginInfoEntity entity) {
						if (null != loginView) {
                            // Login success goes to the ILoginView-specific callback with the
                            // parsed LoginInfoEntity instead of the generic onSuccess.
                            loginView.onLoginSuccess(entity);
                        }
					}
				});
	}

	@Override
	public void regist(String account, String password, String zone, String sendCode, final IBaseView baseView) {
		// zone and sendCode pass through unchanged to the zone and securityCode form fields.
		Observable<BaseEntity> observable = userModel.regist(account, password, zone,sendCode);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseEntity>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

						if (null != baseView) {
							baseView.onFail("");
						}
					}

					@Override
					public void onNext(BaseEntity entity) {

						if (null != baseView) {
							baseView.onSuccess(entity);
						}
					}
				});
	}

    @Override
    public void forgetPwd(String account, String password, String zone, String sendCode, final IBaseView baseView) {

        // The new password reaches the server as the newPasswd form field.
        Observable<BaseEntity> observable = userModel.forgetPwd(account, password, zone,sendCode);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (null != baseView) {
                            baseView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity entity) {

                        if (null != baseView) {
                            baseView.onSuccess(entity);
                        }
                    }
                });
    }

	@Override
	public void getCode(String phone, final IBaseView baseView) {
		// Unlike the other three form POSTs, this request is a GET with the phone as a query
		// parameter.
		Observable<BaseEntity> observable = userModel.getCode(phone);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseEntity>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if (null != baseView) {
                            baseView.onFail("");
                        }
					}

					@Override
					public void onNext(BaseEntity entity) {
						if (null != baseView) {
                            baseView.onSuccess(entity);
                        }
					}
				});
	}

}
