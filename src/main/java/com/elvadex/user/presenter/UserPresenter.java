package com.elvadex.user.presenter;

import com.elvadex.user.view.features.IBaseView;
import com.elvadex.user.view.features.ILoginView;

/**
 * 此类为P层接口，规定好方法供M和V层调用
 */

public interface UserPresenter {

	/***
	 * 登录
	 * @param account
	 * @param password
	 * @param issueCode
	 * @param loginView
	 */
	void login(String account, String password, String issueCode, final ILoginView loginView);

	/***
	 * 注册
	 * @param account
	 * @param password
	 * @param zone
	 * @param baseView
	 */
	void regist(String account, String password, String zone, String sendCode,final IBaseView baseView);

	/***
	 * 修改密码
	 * @param account
	 * @param password
	 * @param zone
	 * @param baseView
	 */
	void forgetPwd(String account, String password, String zone, String sendCode,final IBaseView baseView);

	/***
	 * 获取验证码
	 * @param phone
	 * @param baseView
	 */
	void getCode(String phone, final IBaseView baseView);
}
