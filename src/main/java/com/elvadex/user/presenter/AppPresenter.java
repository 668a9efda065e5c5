/*
 * Presenter for the software version check. It asks AppModel for the request's Observable, runs it
 * on the IO scheduler, delivers the result on the Android main thread, and reports it to an
 * IBaseView as onSuccess or onFail.
 */
package com.elvadex.user.presenter;

import android.content.Context;

import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.model.AppModel;
import com.elvadex.user.view.features.IBaseView;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppPresenter {

    /**
     * Kept from the constructor; the shown methods do not read it.
     */
    private Context context;
    private AppModel appModel;

    public AppPresenter(Context context) {
        this.context = context;
        appModel = AppModel.getInstance();
    }

    public void SoftwareVersionControl(int type, final IBaseView baseView) {
        Observable<BaseEntity> observable = appModel.SoftwareVersionControl(type);
        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // callbacks back to it so the view may update widgets.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A null view is allowed: the request still runs and its outcome is
                        // dropped.
                        if (null != baseView) {
                            // The error itself is not passed on; the view gets an empty message
                            // and supplies its own text.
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
