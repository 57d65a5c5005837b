/*
 * Tracks whether the app as a whole is in the foreground by observing activity lifecycle events on
 * the Application and notifying registered listeners of each change. A start or resume of an
 * activity that is not changing configuration fires onBecameForeground while the app is marked
 * background. A pause schedules a check after CHECK_DELAY and a stop checks at once; both go to
 * onActivityCeased, which fires onBecameBackground only if the ceasing activity is still current.
 * A start or resume in the meantime cancels the pending check, so moving between activities stays
 * foreground.
 */
package com.renlefen.lifecyclemonitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.renlefen.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 应用处于前台或者后台的监听
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    /**
     * Milliseconds before a paused activity is judged to have left; an activity starting within
     * 2000 ms cancels that judgment.
     */
    public static final long CHECK_DELAY = 2000;
    public static final String TAG = "Foreground-sdk";

    private boolean foreground;//前后台标志
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first calls
     * get(), which is where delayed checks run.
     */
    private Handler handler = new Handler();// 用于验证是否App在前台还是后台时
    /**
     * The most recently posted delayed check, kept so a later start, resume or stop can cancel it.
     */
    private Runnable check;

    /**
     * Set on start and resume and cleared only when that same activity is destroyed, unlike
     * mForegroundActivity, which a pause clears.
     */
    private Activity current; //顶部的activity
    private ArrayList<Listener> listeners = new ArrayList<>(4);// 前后台的回调方法

    private Activity mForegroundActivity;

    /**
     * Nothing is tracked until init registers the instance with the Application; get alone returns
     * the instance without registering it.
     */
    public static Foreground init(Application app) {
        Log.i(TAG, "Foreground init");
        Foreground self = get();
        app.registerActivityLifecycleCallbacks(self);
        return self;
    }

    public static Foreground get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is created on first use of get, and class initialisation makes that creation
     * happen once.
     */
    private static class InstanceHolder {
        static final Foreground INSTANCE = new Foreground();
    }

    public Activity getTopActivity(){
        return current;
    }

    /**
     * 判断是否在前台
     */
    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    // 增加监听者, 会在主线程中回调
    public void addListener(Listener listener) {
        // Guarded by this object's lock because the dispatch methods snapshot the list under the
        // same lock; a listener already present, by equals, is not added twice.
        synchronized (this) {
            if (listeners.contains(listener)) {
                Log.i(TAG, "addListener duplication");
                return;
            }
            listeners.add(listener);
        }
    }

    // 删除监听者
    public void removeListener(Listener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    /**
     * 获取当前前台的activity
     */
    public Activity getForegroundActivity() {
        return mForegroundActivity;
    }

    // 前后回调方法定义
    public interface Listener {
        public void onBecameForeground();
        public void onBecameBackground();
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityCreated(android.app.Activity, android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
     */
    @Override
    public void onActivityResumed(final Activity activity) {
        Log.i(TAG, "onActivityResumed:"+activity);
        current = activity;

        // A pending background check is cancelled first, so pausing A and resuming B within
        // CHECK_DELAY never reports background.
        mForegroundActivity = activity;
        //如果当前的activity有定时任务,则移除定时任务
        if (check != null)
            handler.removeCallbacks(check);
        //在前台
        if (!foreground && activity!=null && !activity.isChangingConfigurations()) {
            foreground = true;
            Log.w(TAG, "AppLock became foreground start!");
            dispatchBecameForeground();
            Log.w(TAG, "AppLock became foreground end!");
        }
        // foreground ends true even when the resumed activity is only changing configuration, in
        // which case no event was sent.
        foreground = true;
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(android.app.Activity)
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "onActivityPaused:"+activity);
        mForegroundActivity=null;
        // A configuration change pauses and resumes the same activity, so it schedules no check.
        // The weak reference lets the paused activity be collected during the delay, in which case
        // the check receives null and does nothing.
        if (!activity.isChangingConfigurations()) {
            final WeakReference<Activity> ref = new WeakReference<>(activity);
            handler.postDelayed(check = new Runnable() {
                @Override
                public void run() {
                    onActivityCeased(ref.get());
                }
            }, CHECK_DELAY);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStarted(android.app.Activity)
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Same transition test as onActivityResumed; on returning from home, start is the first
        // callback to see the app return, so it fires the event and resume then finds foreground
        // already true.
        current = activity;
        if (check != null)
            handler.removeCallbacks(check);
        if (!foreground && activity!=null && !activity.isChangingConfigurations()) {
            //APP从后台转到前台
            Log.w(TAG, "AppLock became foreground start!");
            dispatchBecameForeground();
            Log.w(TAG, "AppLock became foreground end!");
            //记录已经在前台
            foreground = true;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (check != null)
            handler.removeCallbacks(check);
        // Checks at once instead of waiting. Pressing Home pauses A, scheduling a check, then
        // stops A: the stop cancels the check and, as A is still current, reports background.
        // Switching to B starts and resumes B before A stops, so current is B and nothing fires.
        onActivityCeased(activity);
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(android.app.Activity, android.os.Bundle)
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(android.app.Activity)
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only clears current when the destroyed activity is the tracked one, so destroying a
        // back-stack activity leaves it intact.
        if (current == activity) {
            current = null;
        }
    }

    /**
     * 判断Activity是否在后台
     * @param activity
     */
    private void onActivityCeased(Activity activity) {
        // Every condition must hold: the app was foreground, the activity is still current, it is
        // non-null (a cleared weak reference gives null), and it is not being recreated for a
        // configuration change.
        if (foreground && activity == current && activity!=null && !activity.isChangingConfigurations()){
            //APP从前台转到后台
            foreground = false;
            Log.w(TAG, "went background");
            dispatchBecameBackground();
        }
    }

    /**
     * 分发到前台的监听事件
     */
    private void dispatchBecameForeground() {
        Listener[] callbacks;
        // The list is copied under the lock and the callbacks run outside it, so a listener may
        // add or remove listeners without disturbing the loop.
        synchronized (this) {
            if (listeners.isEmpty()) {
                Log.d(TAG, "listeners is Empty");
                return;
            }
            callbacks = new Listener[listeners.size()];
            listeners.toArray(callbacks);
        }
        for (Listener callback : callbacks) {
            Log.i(TAG, "dispatchBecameForeground -- "+callback.toString());
            callback.onBecameForeground();
        }
    }

    /**
     * 分发到后台的监听事件
     */
    private void dispatchBecameBackground() {

        Listener[] callbacks;
        // Same snapshot pattern as the foreground dispatch, without the empty-list log.
        synchronized (this) {
            if (listeners.isEmpty()) {
                return;
            }
            callbacks = new Listener[listeners.size()];
            listeners.toArray(callbacks);
        }

        for (Listener callback : callbacks) {
            Log.i(TAG, "dispatchBecameBackground -- "+callback.toString());
            callback.onBecameBackground();
        }


    }
}
