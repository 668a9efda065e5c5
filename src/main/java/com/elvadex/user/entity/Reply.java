package com.elvadex.user.entity;

/**
 * A reply of the cloud: a result code (20000 success), a message and the data of the request.
 */
public class Reply<T> {
    /**
     * Check this against the success code 20000 before reading data.
     */
    protected int resultCode;
    protected String message;
    protected T data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
