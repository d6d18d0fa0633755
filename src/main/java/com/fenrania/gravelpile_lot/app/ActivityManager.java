/*
 * Keeps one process-wide stack of activities, so dialogs can take the topmost one as their Context
 * and the app can finish every pushed activity and then end its own process.
 */
package com.fenrania.gravelpile_lot.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 页面栈管理(单例)
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();
    private final Stack<Activity> stack = new Stack<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void pushStack(Activity activity) {
        stack.push(activity);
    }

    /**
     * 栈顶页面, 对话框以它为 Context
     */
    public Activity currentActivity() {
        // Stack.peek throws EmptyStackException when nothing has been pushed, so at least one
        // pushStack call must come first.
        return stack.peek();
    }

    /**
     * 关闭所有页面并结束进程
     */
    public void AppExit(Context context) {
        for (Activity activity : stack) {
            activity.finish();
        }
        stack.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
