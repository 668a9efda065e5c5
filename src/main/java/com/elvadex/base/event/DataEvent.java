/*
 * Keeps one process-wide list of IDataEvent listeners and passes each hardware data callback on to
 * all of them. DataEvent is itself an IDataEvent, so a caller invokes
 * getInstance().OnDataEvent(count), and every listener added through addInterceptor receives the
 * same count, in the order it was added.
 */
package com.elvadex.base.event;

import com.elvadex.base.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 硬件数据回调事件（单例）
 */
public class DataEvent implements IDataEvent{
    private static final String TAG = DataEvent.class.getSimpleName();
    /**
     * Volatile, so a thread that passes the unlocked null check in getInstance never sees a
     * DataEvent whose construction is not yet visible to it.
     */
    private static volatile DataEvent instance = null;

    /**
     *  用CopyOnWriteArrayList而不用List的原因为，防止在循环发送通知是，有地方移除事件
     */
    private List<IDataEvent> globalInterceptors = new CopyOnWriteArrayList<>(); //全局拦截

    public static DataEvent getInstance() {
        if (instance == null) {
            //只在第一次不存在的时候加锁
            synchronized (DataEvent.class) {
                //加锁后要再判断为空的话，这会避免，
                //在加锁的同时，B阻塞在了第一个判空，
                //然后他就没必要在重复的创建，等着A先执行完创建好
                //在加载进来
                if (instance == null) {
                    instance = new DataEvent();
                }
            }
        }
        return instance;
    }

    private DataEvent() {
    }

    /**
     * 添加监听
     * @param iNotifiers IDataEvent
     */
    public void addInterceptor(IDataEvent iNotifiers) {
        if (iNotifiers == null) {
            throw new NullPointerException("Parameter interceptor was null.");
        }
        //防重复添加
        if (globalInterceptors.contains(iNotifiers)) {
            // Removing before adding means a listener registered twice is called once per event,
            // and it moves to the end of the call order; matching uses equals().
            globalInterceptors.remove(iNotifiers);
        }
        globalInterceptors.add(iNotifiers);
    }

    /**
     * 移除监听
     * @param iNotifier iNotifier
     * @return true false
     */
    public boolean removeInterceptor(IDataEvent iNotifier) {
        // Returns false when the listener is not in the list, including null, because
        // addInterceptor never lets null in.
        return globalInterceptors.remove(iNotifier);
    }

    /**
     * 触发监听，通知数据
     * @param count int
     */
    @Override
    public void OnDataEvent(int count) {
        if (!globalInterceptors.isEmpty()) {
            LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
            // The loop walks a snapshot of the list, so a listener removed during this dispatch is
            // still called if not yet reached. One added during the dispatch is first called on
            // the next event. An exception from a listener skips the listeners after it.
            for (IDataEvent iModuleNotifier : globalInterceptors) {
                iModuleNotifier.OnDataEvent(count);
            }
        }
    }
}
