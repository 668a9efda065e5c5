/*
 * Login callback: onLoginSuccess gets the login reply, onFail a message.
 */
package com.elvadex.user.view.features;

import com.elvadex.user.entity.LoginInfoEntity;

public interface ILoginView {
    void onLoginSuccess(LoginInfoEntity loginInfoEntity);

    void onFail(String msg);
}
