/*
 * Holds the signed-in user's uid, name, token, telphone, picture URL, gwid, app id and admin flag
 * in one shared object, along with two screen classes that other code starts by Class. getInstance
 * creates the object on its first call and returns that same object afterwards. The setters store
 * values exactly as given.
 */
package com.elvadex.base;

/**
 * In-memory values of the signed-in session (singleton). Strings start empty, never null, because
 * they travel as HTTP header values and MQTT topic parts.
 */
public class AppCache {
    /**
     * Stays null until the first getInstance call.
     */
    private static AppCache instance;

    private String uid = "";
    private String name = "";
    private String userToken = "";
    private String telphone = "";
    private String picUrl = "";
    private String gwid = "";
    private String appId = "";
    /**
     * False until setAdmin is called.
     */
    private boolean admin;
    private Class initDataClass;
    /**
     * Null until set. BaseActivity.tokenFail builds an Intent from this class, so it must be set
     * before a token can expire.
     */
    private Class loginClass;

    private AppCache() {
    }

    /**
     * Synchronized so that two threads making the first call both get the same object.
     */
    public static synchronized AppCache getInstance() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGwid() {
        return gwid;
    }

    public void setGwid(String gwid) {
        this.gwid = gwid;
    }

    /**
     * The id of this app installation, stored by WelcomeActivity under the preference "appid".
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public Class getInitDataClass() {
        return initDataClass;
    }

    public void setInitDataClass(Class initDataClass) {
        this.initDataClass = initDataClass;
    }

    public Class getLoginClass() {
        return loginClass;
    }

    public void setLoginClass(Class loginClass) {
        this.loginClass = loginClass;
    }
}
