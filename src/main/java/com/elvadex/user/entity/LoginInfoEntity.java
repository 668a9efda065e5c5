package com.elvadex.user.entity;

/**
 * Reply of user/userLogin.life.
 */
public class LoginInfoEntity {
    private int resultCode;
    private String message;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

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
