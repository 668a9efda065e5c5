/*
 * Types the login reply. Reply supplies the result code and message, and DataBean is the data
 * part: the account's id, name, token, phone and picture URL, exposed through getters only.
 */
package com.elvadex.user.entity;

/**
 * Reply of user/userLogin.life.
 */
public class LoginInfoEntity extends Reply<LoginInfoEntity.DataBean> {
    public static class DataBean {
        private int id;
        private String name;
        private String userToken;
        private String telphone;
        private String picUrl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
