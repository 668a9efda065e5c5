package com.elvadex.base;

import android.content.Context;

import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.interfaces.IRelease;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open screens (singleton). Every BaseActivity adds itself in onCreate and removes
 * itself in onDestroy, so the top of the stack is the screen in front.
 */
public class AppManager {
    /**
     * Created when the class loads, so getAppManager needs no lock.
     */
    private static AppManager INSTANCE = new AppManager();

    private final Stack<BaseActivity> activityStack = new Stack<>();
    private final List<IRelease> interceptors = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(BaseActivity activity) {
        // Pushes onto the top, so the newest screen becomes currentActivity().
        activityStack.add(activity);
    }

    /**
     * Called by BaseActivity.onDestroy; does nothing if the activity was already taken off.
     */
    public void removeActivity(BaseActivity activity) {
        activityStack.remove(activity);
    }

    /**
     * The screen on top of the stack, or null when none is open.
     */
    public BaseActivity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * Takes the top screen off the stack at once and finishes it, so a following
     * currentActivity() already returns the one below.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * Matches the exact class only. A subclass of cls does not count.
     */
    public boolean containActivity(Class<?> cls) {
        for (BaseActivity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    public void finishAllActivity() {
        // Each screen is popped before finish(), so its later onDestroy finds nothing to remove.
        // Screens close from the top down.
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * Lets every registered interceptor free its resources, then closes all screens.
     */
    public void AppExit(Context context) {
        // Iterates over a copy, so an interceptor may call removeInterceptor from release()
        // without a ConcurrentModificationException.
        for (IRelease interceptor : new ArrayList<>(interceptors)) {
            interceptor.release();
        }
        // Interceptors are released first, while the screens still exist.
        finishAllActivity();
    }

    public void addInterceptor(IRelease interceptor) {
        // Duplicates are ignored, so each interceptor is released once per exit.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void removeInterceptor(IRelease interceptor) {
        interceptors.remove(interceptor);
    }
}
