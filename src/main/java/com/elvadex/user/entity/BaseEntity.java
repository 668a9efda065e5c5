package com.elvadex.user.entity;

/**
 * The common reply of the cloud, whose data may be anything.
 */
public class BaseEntity extends Reply<Object> {

    /**
     * The empty constructor lets a reply be parsed into this class.
     */
    public BaseEntity() {
    }

    /**
     * Builds a reply inside the app with a result code of its own instead of parsing one.
     */
    public BaseEntity(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
