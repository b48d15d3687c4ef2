/*
 * Runs a started service that, once created, registers a notification channel and moves itself to
 * the foreground with a notification whose tap opens MainActivity. onCreate must create the
 * channel before startForeground, because the notification built in getNotification names that
 * channel id. On Android Q and later the foreground start declares the phone-call service type.
 * Binding is not offered.
 */
package com.valvovan.phone.Classes.Public;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.valvovan.phone.MainActivity;
import com.valvovan.phone.R;

/**
 * 保活服务
 */
public class KeepAliveService extends Service {

    private NotificationManager notificationManager;

    private String notificationId = "channelId";
    private String notificationName = "Keep Alive Service";

    private Notification getNotification() {
        Intent nfIntent = new Intent(this, MainActivity.class);


        PendingIntent contentIntent;
        // On S and later only FLAG_IMMUTABLE is passed; earlier versions add FLAG_ONE_SHOT, so
        // there the pending intent can be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(
                    this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(
                    this, 0, nfIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        Notification.Builder builder = new Notification.Builder(this) // 获取Builder
                .setSmallIcon(R.drawable.test)  //设置小图标
                .setContentTitle("ValvoVan Application") // 设置下拉列表中的标题
                .setContentIntent(contentIntent)
                .setContentText("Messages And Calls Service");
            // Must match the id of the channel created in onCreate, or the notification has no
            // channel to post to.
            builder.setChannelId(notificationId);
        System.out.println("-----------KeepAliveService 个推保活服务 运行中-------------");
        return builder.build(); // 获取构建好的Notification
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
        // Each call to getNotification builds a new notification and prints its log line, so this
        // path builds two of them.
        if (getNotification() != null) {
            //将service置于前台 可通过startForegroundService 或者 startForeground解决
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                 // The notification id 1 must stay non-zero, because startForeground does not
                 // accept 0.
                 startForeground(1, getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
             }else {
                 startForeground(1, getNotification());
             }
        }

    }




}
