/*
 * Request callback: onSuccess gets the reply entity, onFail a message.
 */
package com.elvadex.user.view.features;

import com.elvadex.user.entity.BaseEntity;

public interface IBaseView {
    void onSuccess(BaseEntity baseEntity);

    void onFail(String msg);
}
