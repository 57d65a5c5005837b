/*
 * Runs one background worker that executes requests from the JavaScript side. Each map taken from
 * Static.sBlockingQueue names an "action", a JS event name ("lister") and an operation id ("key").
 * The action is matched by name to a static method in one of nine service classes, its arguments
 * are filled from the map through @Parameter annotations, and the method is invoked by reflection.
 * A non-null result or a failure is posted on EventBus and handled by onValueReturn here, which
 * sends a result map to JS under the event name. Each request also records its [operationId,
 * eventName] pair in Static.sActionMap.
 */
package com.renlefen.thread;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.renlefen.bean.DeviceInfo;
import com.renlefen.bridge.RNBridge;
import com.renlefen.callback.Callback;
import com.renlefen.jni.AccountServices;
import com.renlefen.jni.AppInitServices;
import com.renlefen.jni.AttachmentServices;
import com.renlefen.jni.CalendarServices;
import com.renlefen.jni.ContactsServices;
import com.renlefen.jni.LogServices;
import com.renlefen.jni.MailServices;
import com.renlefen.jni.MidServices;
import com.renlefen.jni.SettingServices;
import com.renlefen.util.Constant;
import com.renlefen.util.Log;
import com.renlefen.util.Parameter;
import com.renlefen.util.Static;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServiceThread extends Thread {
    public static final String TAG = "ServiceThread";

    private static volatile ServiceThread instance;

    /**
     * js 的 bridge
     */
    private RNBridge mRNBridge;

    /**
     * native 需要调用的方法名
     */
    private String mAction;

    /**
     * 方法调用结果码，"0" 为成功，"-1" 为失败
     */
    private String mCode;

    /**
     * 操作对应的数据
     */
    private HashMap<String, Object> mData;

    /**
     * js 端监听的事件名
     */
    private String mEventName;

    /**
     * 操作 id，回调数据时与事件名一起返回给 js 端
     */
    private String mOperationId;

    /**
     * Double-checked locking on the volatile field creates one instance; once it exists, the
     * rnBridge passed on later calls is ignored.
     */
    public static ServiceThread getInstance(RNBridge rnBridge) {
        if (instance == null) {
            synchronized (ServiceThread.class) {
                if (instance == null) {
                    instance = new ServiceThread(rnBridge);
                }
            }
        }

        return instance;
    }

    private ServiceThread(RNBridge rnBridge) {
        mRNBridge = rnBridge;
        // Registering here lets onValueReturn receive posts; run() unregisters when its loop ends.
        EventBus.getDefault().register(this);
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setData(HashMap<String, Object> data) {
        this.mData = data;
    }

    @Override
    public void run() {
        Log.i(TAG, "ServiceThread run");
        // Static.mIsDestroy is checked only between requests, while handle() waits in take() for
        // the next one. Setting it therefore does not end a wait already in progress.
        while (!Static.mIsDestroy) {
            handle();
        }
        EventBus.getDefault().unregister(this);
    }

    private void handle() {
        try {
            mData = Static.sBlockingQueue.take();
        } catch (Exception e) {
            Log.e(TAG, "Static.sBlockingQueue.take() failed, " + e.toString());
        }

        // A request without an event name or operation id is dropped with no reply, since there is
        // nowhere to send one.
        if (mData.get("lister") == null || mData.get("key") == null) {
            Log.e(TAG, "the lister or key is not exist.");
            return;
        }

        mAction = mData.get("action").toString();
        mEventName = mData.get("lister").toString();
        mOperationId = mData.get("key").toString();

        // Actions listed in Constant.SET_DEVICEINFO_ARR refresh the device info before their
        // method runs.
        if (Static.containsStr(Constant.SET_DEVICEINFO_ARR, mAction)) {
            setDeviceInfo();
        }

        switch (mAction) {
            case "updateAccount":
                Static.sActionMap.put("login", new String[]{mOperationId, mEventName});
                break;
            case "matchRemoteContacts":
                // These three actions also queue their operation id in their own Static queue, in
                // request order. If the put throws, the sActionMap entry is skipped too, but the
                // method still runs.
                try {
                    Static.sMatchRemoteContactsOperationIdQueue.put(mOperationId);
                    Static.sActionMap.put(mAction, new String[]{mOperationId, mEventName});
                } catch (Exception e) {
                    Log.e(TAG, mAction + " put operationId " + mOperationId + " failed! " + e.toString());
                }
                break;
            case "syncFolderMessage":
                try {
                    Log.i(TAG, "ACTION_SYNC_FOLDER_MSG put operationId: " + mOperationId);
                    Static.sSyncFolderMessageOperationIdQueue.put(mOperationId);
                    Static.sActionMap.put(mAction, new String[]{mOperationId, mEventName});
                } catch (Exception e) {
                    Log.e(TAG, mAction + " put operationId " + mOperationId + " failed! " + e.toString());
                }
                break;
            case "syncMessageContent":
                try {
                    Static.sMessageContentOperationIdQueue.put(mOperationId);
                    Static.sActionMap.put(mAction, new String[]{mOperationId, mEventName});
                } catch (Exception e) {
                    Log.e(TAG, mAction + " put operationId " + mOperationId + " failed! " + e.toString());
                }
                break;
            // getDownloadStatus only registers the pair under the attachment id and returns
            // without invoking any method, so no reply comes from this class.
            case "getDownloadStatus":
                if (!mData.containsKey("attachmentId")) {
                    Log.e(TAG, "the attachmentId is not exist.");
                    return;
                }
                Static.sActionMap.put(mData.get("attachmentId").toString(), new String[]{mOperationId, mEventName});
                return;
            default:
                Log.i(TAG, "mAction: " + mAction + ", mOperationId: " + mOperationId +",mEventName: " + mEventName);
                Static.sActionMap.put(mAction, new String[]{mOperationId, mEventName});
                break;
        }

        Method method = getMethod(mAction);
        Log.i(TAG, "handle method: " + method);
        if (method == null) {
            Log.e(TAG, "the method is not exist.");
            return;
        }
        List<String> paramsName = getParameterName(method);

        // A null list means a required argument is missing, and the request is dropped without a
        // reply.
        List<Object> params = getParameter(mData, paramsName);
        if (params == null) {
            Log.e(TAG, "the method " + mAction +" getParameter return null, param error!");
            return;
        }

        for (int i = 0; i < paramsName.size(); i++) {
            Log.d(TAG, "paramsName = " + paramsName.get(i));
        }

        for (int i = 0; i < params.size(); i++) {
            Log.d(TAG, "params = " + params.get(i));
        }

        // mCode starts at "0" for each call. invoke(null, ...) suits static methods only; a
        // non-static method throws and takes the failure path.
        mCode = "0";
        Object returnValue = null;
        try {
            returnValue = method.invoke(null, params.toArray());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "method.invoke failed, " + e.toString());
            // On failure, returnValue is set to void.class so there is an object to post.
            // onValueReturn then sends null data with code "-1".
            returnValue = void.class;
            mCode = "-1";
        } finally {
            // A successful call that returns null, as a void method does, posts nothing and sends
            // no result from this class.
            if (returnValue != null || mCode.equals("-1")) {
                Log.e(TAG, "EventBus.getDefault().post(returnValue) mCode is:" + mCode);
                // A subscriber without a threadMode uses ThreadMode.POSTING, so onValueReturn runs
                // on this thread before post() returns. At that point mAction, mCode, mOperationId
                // and mEventName still belong to this request.
                EventBus.getDefault().post(returnValue);
            }
        }
    }

    /**
     * Subscribing to Object means this receives any event posted on the default bus, not only
     * results from handle(). Each one is reported under the current mEventName.
     */
    @Subscribe
    public void onValueReturn(Object returnValue) {
        Log.e(TAG, "onValueReturn start mAction is:" + mAction);

        // 部分方法的返回值本身作为结果码
        String code = mCode;
        // For these actions the return value of a successful call is the code, so a return of 0
        // gives "0". A failed call keeps mCode "-1".
        if (mCode.equals("0") && Static.containsStr(Constant.RETURN_CODE_ARR, mAction)) {
            code = String.valueOf(returnValue);
        }

        // The data is the return value only on success. The message text follows mCode, not the
        // derived code.
        WritableMap resultMap = Static.getResult(mOperationId, code, mCode.equals("0") ? returnValue : null,
                (mCode.equals("0")) ? "invoke successful." : "invoke failed.");
        Static.sendEvent(RNBridge.getReactContext(), mEventName, resultMap);
    }

    /**
     * Reads a device id, preferring the telephony id, and fills the shared DeviceInfo singleton
     * with it, the model, and fixed type, OS and user-agent strings. It then passes the singleton
     * to AccountServices.
     */
    private void setDeviceInfo() {
        ReactContext reactContext = RNBridge.getReactContext();

        TelephonyManager tm = null;
        String deviceId = "";
        try {
            tm = (TelephonyManager) reactContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // deviceId stays empty when the telephony lookup throws, and an empty or null id falls
        // back to Settings.Secure.ANDROID_ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(reactContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        DeviceInfo.getInstance().setDeviceId(deviceId);
        DeviceInfo.getInstance().setDeviceName(Build.MODEL);
        DeviceInfo.getInstance().setDeviceType("Android");
        DeviceInfo.getInstance().setDeviceSystemName("Android" + Build.VERSION.RELEASE);
        DeviceInfo.getInstance().setDeviceUserAgent("Android/SecureEmail");
        AccountServices.setDeviceInfo(DeviceInfo.getInstance());
    }

    private Method getMethod(String action) {
        // Classes are searched in this order and the first matching name wins, so a name shared by
        // two classes resolves to the earlier one. getDeclaredMethods has no fixed order, so
        // overloads within one class are ambiguous.
        Class[] cls = new Class[]{
                AccountServices.class,
                AttachmentServices.class,
                LogServices.class,
                MailServices.class,
                AppInitServices.class,
                SettingServices.class,
                MidServices.class,
                ContactsServices.class,
                CalendarServices.class
        };

        for (int i = 0; i < cls.length; i++) {
            Method[] methods = cls[i].getDeclaredMethods();
            for (int j = 0; j < methods.length; j++) {
                if (action.equals(methods[j].getName())) {
                    return methods[j];
                }
            }
        }
        return null;
    }

    private List<String> getParameterName(Method method) {
        if (method == null) {
            return null;
        }
        List<String> paramsName = new ArrayList<>();
        Annotation[][] annotations = method.getParameterAnnotations();

        // Only parameters carrying @Parameter yield a name. An unannotated parameter leaves the
        // argument list short, and invoke then fails.
        for (Annotation[] annotationArr : annotations) {
            for (Annotation annotation : annotationArr) {
                if (Parameter.class.equals(annotation.annotationType())) {
                    paramsName.add(((Parameter) annotation).value());
                }
            }
        }

        Log.d(TAG, "method = " + method.getName() + paramsName);

        return paramsName;
    }

    private List<Object> getParameter(HashMap<String, Object> map, List<String> paramsName) {
        if ((map == null) || (paramsName == null)) {
            return null;
        }

        List<Object> params = new ArrayList<>();
        for (String paramName : paramsName) {
            switch (paramName) {
                case "callback":
                    Callback callback = new Callback(mRNBridge);
                    // The callback gets the bridge and this request's operation id.
                    callback.setOperationId(map.get("key").toString());
                    params.add(callback);
                    break;

                case "activity":
                    params.add(RNBridge.getReactContext().getCurrentActivity());
                    break;

                default:
                    Object value = map.get(paramName);
                    // A missing value aborts the whole call, except for sendMessage, which gets
                    // null for that argument.
                    if (!mAction.equals("sendMessage") && value == null) {
                        Log.e(TAG, "the param is wrong.");
                        return null;
                    }
                    params.add(value);
                    break;
            }
        }

        Log.d(TAG, "get params success");
        return params;
    }


}
