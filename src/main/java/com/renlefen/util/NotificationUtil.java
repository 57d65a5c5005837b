/*
 * Posts mail notifications through the system NotificationManager from a single process-wide
 * instance created by getInstance. Each of the three show methods builds a notification on the
 * same channel. On API 26 and above it registers that channel first. It then posts under the
 * shared counter id and increments it, so later notifications are added beside earlier ones
 * instead of replacing them. showNotifyMessage and showNotifyMsg attach a tap intent that opens
 * ReveiveEmailActivity with the caller's map wrapped in a Bundle, while showMessage puts sender
 * and subject into the title only. deleteOldNotificationChannel removes a channel id that none of
 * the show methods uses.
 */
package com.renlefen.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.renlefen.R;
import com.renlefen.activity.ReveiveEmailActivity;

import java.util.HashMap;

public class NotificationUtil {
    public static final String TAG = "NotificationUtil";
    public static final int Android_VERSION_IS_8 = 8;
    /**
     * One channel id is shared by every show method, so all of these notifications fall under a
     * single system channel setting.
     */
    private static final String PUSH_CHANNEL_ID = "SECURE_MAIL_PUSH_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "SECURE_MAIL_NOTIFY";
    public Context mContext;
    private static volatile NotificationUtil mInstance = null;
    /**
     * Next notification id; it also serves as the PendingIntent request code, so each
     * notification's tap intent is kept apart from the others.
     */
    public int id = 0;

    private NotificationUtil(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field creates the instance once; the context from the
     * first call is kept and later arguments are ignored.
     */
    public static NotificationUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NotificationUtil.class) {
                if (mInstance == null) {
                    mInstance = new NotificationUtil(context);
                }
            }
        }
        return mInstance;
    }

    public void showMessage(String addr, String subject) {
        //创建通知管理者对象
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(mContext);
        // From API 26 a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID,
                    PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Registering an existing channel id again does not reset its importance, so repeating
            // this before each notification leaves a user-changed setting in place.
            nm.createNotificationChannel(channel);
            builder.setChannelId(PUSH_CHANNEL_ID);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(true);
        StringBuilder sb = new StringBuilder();
        sb.append("发件人:" + addr);
        sb.append("\n");
        sb.append(subject);
        sb.append("\n");
        builder.setContentTitle(sb.toString());
        // Posts under the current id and then advances the counter, so this does not replace an
        // earlier notification from this class.
        nm.notify(id++, builder.build());
    }

    public void showNotifyMessage(String title, String subject, HashMap<String, Object> mapData) {
        //创建通知管理者对象
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // A null or empty subject falls back to the no-subject string resource; the title gets no
        // such default in this method.
        if (TextUtils.isEmpty(subject)) {
            subject = mContext.getResources().getString(R.string.email_no_subject);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID,
                    PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);
            builder.setChannelId(PUSH_CHANNEL_ID);
        }
        builder.setContentTitle(title);
        builder.setContentText(subject);

        // Every default: sound, vibration and lights.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));

        // The receiving activity must read extra "message" as a Bundle and then key "map" from it
        // as a SerializableMap to get mapData back.
        Intent pressIntent = new Intent(mContext, ReveiveEmailActivity.class);
        // 通过Bundle附加额外的数据，然后传递到接收Activity
        Bundle bundle =new Bundle();
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(mapData);
        bundle.putSerializable("map", serializableMap);
        pressIntent.putExtra("message", bundle);

        // The request code equals the id this notification is about to be posted under;
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same code and intent before
        // creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id ,pressIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        // With the high-priority flag set, the system may show a heads-up notification or launch
        // the activity directly, depending on device state.
        builder.setFullScreenIntent(pendingIntent, true);
        builder.setAutoCancel(true);

        Notification notification = builder.build();

        nm.notify(id++,notification);
    }

    public void showNotifyMsg(String title, String content, HashMap<String, Object> mapData) {
        //创建通知管理者对象
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(mContext);

        // Unlike showNotifyMessage, both sender and subject get resource fallbacks here, and no
        // full-screen intent is set.
        if (TextUtils.isEmpty(content)) {
            content = mContext.getResources().getString(R.string.email_no_subject);
        }
        if (TextUtils.isEmpty(title)) {
            title = mContext.getResources().getString(R.string.email_no_from);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建一个通知渠道
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID,
                    PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);
            builder.setChannelId(PUSH_CHANNEL_ID);
        }
        //创建意图
        Intent intent = new Intent(mContext, ReveiveEmailActivity.class);
        Bundle bundle =new Bundle();
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(mapData);
        bundle.putSerializable("map", serializableMap);
        intent.putExtra("message", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT keeps a matching PendingIntent and replaces its extras with this
        // map; because the request code is the id, only an intent for the same notification id can
        // match.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id ,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //设置通知属性
        builder.setContentTitle(title);
        // 设置通知内容
        builder.setContentText(content);
        // 设置通知的提示音 震动
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);
        //设置通知小图标
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));

        builder.setAutoCancel(true);
        //创建通知对象
        Notification notification = builder.build();
        //显示通知
        nm.notify(id++, notification);
    }
    /**
     * 删除旧的通知渠道 PUSH_NOTIFY_ID
     */
    public void deleteOldNotificationChannel() {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel APIs exist only from API 26, and any failure here is logged instead of thrown.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.deleteNotificationChannel("PUSH_NOTIFY_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "deleteNotificationChannel PUSH_NOTIFY_ID failed!");
        }
    }

}
