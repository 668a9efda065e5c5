package com.elvadex.base.event;

/**
 * 硬件数据回调事件
 */
public interface IDataEvent {
    /**
     * 硬件数据回调
     * @param count int
     */
    void OnDataEvent(int count);
}
