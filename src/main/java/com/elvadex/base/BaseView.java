package com.elvadex.base;

/**
 * Parent of the presenter callback interfaces: every request can fail with a message.
 */
public interface BaseView {
    /**
     * Called when a request fails. msg describes the failure.
     */
    void onFail(String msg);
}
