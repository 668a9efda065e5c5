/*
 * Process-wide singleton that relays camera client callbacks to a list of registered listeners.
 * Listeners join via addInterceptor and leave via removeInterceptor; each of the four callbacks
 * passes its arguments unchanged to every listener in list order. Because the list is
 * copy-on-write, a listener may add or remove listeners during a dispatch, while the running loop
 * keeps its own snapshot.
 */
package com.elvadex.ipcamera.interfaces;

import com.elvadex.base.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IpcamClientInterceptor implements IpcamClientInterface {
	private static final String TAG = "MessageEvent";
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile IpcamClientInterceptor instance = null;

	private List<IpcamClientInterface> globalInterceptors = new CopyOnWriteArrayList<IpcamClientInterface>();

	private IpcamClientInterceptor() {
	}

	public static IpcamClientInterceptor getInstance() {
		if (null == instance) {
			synchronized (IpcamClientInterceptor.class) {
				if (null == instance) {
					instance = new IpcamClientInterceptor();
				}
			}
		}

		return instance;
	}

	/**
	 * 添加一个拦截器
	 */
	public void addInterceptor(IpcamClientInterface ici) {
		if (null == ici) {
			throw new NullPointerException("Parameter interceptor was null.");
		}

		// A listener is never stored twice; re-adding it moves it to the end, so it is called
		// last.
		if (globalInterceptors.contains(ici)) {
			// 如果已经加在队列中，则先移除再重新添加，让其位于队列的最末端
			globalInterceptors.remove(ici);
		}

		globalInterceptors.add(ici);
	}

	/**
	 * 移除一个拦截器
	 */
	public boolean removeInterceptor(IpcamClientInterface ici) {
		// Returns false when the listener was not registered.
		return globalInterceptors.remove(ici);
	}


	@Override
    public void BSMsgNotifyData(String did, int type, int param) {
		
		// The emptiness check only skips the log line; the loop alone would do nothing on an empty
		// list.
		if (!globalInterceptors.isEmpty()) {
			LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
			for (IpcamClientInterface ici : globalInterceptors) {
				ici.BSMsgNotifyData(did, type, param);
			}
		}
	}


	@Override
    public void BSSnapshotNotify(String did, byte[] imgData, int len) {
		
		if (!globalInterceptors.isEmpty()) {
			LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
			for (IpcamClientInterface ici : globalInterceptors) {
				ici.BSSnapshotNotify(did, imgData, len);
			}
		}
	}


	@Override
    public void callBackUserParams(String did, String user1,
			String pwd1, String user2, String pwd2,
			String user3, String pwd3) {
		
		if (!globalInterceptors.isEmpty()) {
			LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
			for (IpcamClientInterface ici : globalInterceptors) {
				ici.callBackUserParams(did, user1, pwd1,
						user2, pwd2, user3, pwd3);
			}
		}
	}


	@Override
    public void CameraStatus(String did, int status) {
		
		if (!globalInterceptors.isEmpty()) {
			LogUtil.d(TAG, "globalInterceptors:" + globalInterceptors.size());
			for (IpcamClientInterface ici : globalInterceptors) {
				ici.CameraStatus(did, status);
			}
		}
	}
}
