package com.elvadex.user.entity;

/**
 * The common reply of the cloud: a result code (20000 success), a message and any data.
 */
public class BaseEntity {
    private int resultCode;
    private String message;
    private Object data;

    public BaseEntity() {
    }

    public BaseEntity(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
