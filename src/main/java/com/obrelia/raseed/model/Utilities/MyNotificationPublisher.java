/*
 * Polls the server for the user's notifications and shows them as system notifications. Each alarm
 * broadcast runs onReceive. It loads the user and login response from MySharedPreference into
 * static fields once, fetches notifications with a bearer token, and then schedules the next
 * broadcast one minute later unless aborted is set. When the cached token has expired, getToken
 * starts an asynchronous refresh and returns null, so that run skips the fetch and a later run
 * uses the refreshed token. enableReceiver and disableReceiver switch the receiver component on
 * and off.
 */
package com.obrelia.raseed.model.Utilities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.UserNotificationResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.NotificationModel;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Entities.UserNotificationModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.view.activity.MainActivity;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyNotificationPublisher extends BroadcastReceiver {

    /**
     * onReceive reads this flag after each fetch; once it is true, no further alarm is set and
     * polling stops after the current run.
     */
    public static boolean aborted;
    private static String TAG = "notificationApi-raseed";
    private static ApiLoginResponse apiLoginResponse;
    private static UserModel userModel;
    private static MySharedPreference mySharedPreference;
    /**
     * onReceive sets this field first, because the network callbacks and sendBroadcast run later
     * and depend on it.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        // The static fields outlive each receiver instance, so storage is read only while no login
        // response is cached, for example on the first run or after disableReceiver clears it.
        if (apiLoginResponse == null) {
            if (mySharedPreference == null) {
                mySharedPreference = new MySharedPreference(context);
            }
            userModel = mySharedPreference.getUser();
            apiLoginResponse = mySharedPreference.getToken();
        }


                Log.i(TAG, "fetch notification");
               getNotification();
            // 1000 * 60 = 60000 ms, so the next poll fires one minute after this one, whether or
            // not the fetch has finished.
            if (!aborted) sendBroadcast(1000 * 60);
        }

    public void loginRequest() {

        if (apiLoginResponse != null) {
            Call<ApiLoginResponse> call = Service.Fetcher.getInstance().refreshToken(apiLoginResponse.getFullToken());
            call.enqueue(new Callback<ApiLoginResponse>() {
                @Override
                public void onResponse(Call<ApiLoginResponse> call, Response<ApiLoginResponse> response) {
                    if (response != null && response.isSuccessful()) {
                        // The refreshed response replaces the cached one only in memory; it is not
                        // written back to MySharedPreference.
                        apiLoginResponse = response.body();

                    }
                }

                @Override
                public void onFailure(Call<ApiLoginResponse> call, Throwable t) {
                    ApiLoginResponse apiLoginResponse = new ApiLoginResponse();
                    apiLoginResponse.setStatus(Utilities.getErrorCode(t));
                    apiLoginResponse.setToken(t.getMessage());
                }
            });

        }
    }


    public String getToken() {
        String token = null;
        if (apiLoginResponse != null) {
            Date now = new Date();
            // A token counts as valid while its expiration is later than 30 ms before now;
            // otherwise a refresh starts and null is returned.
            if (apiLoginResponse.getExpiration().after(new Date(now.getTime() - 30))) {
                token = apiLoginResponse.getToken();

            } else {
                loginRequest();

            }
        } else {
            loginRequest();

        }
        return token;
    }

    public void getNotification(){

        String token = getToken();

        // A null token means the refresh is still pending or no login exists, so no request is
        // made in this run.
        if(token != null) {

            Call<UserNotificationResponse> newCall = Service.Fetcher.getInstance().getUserNotifications("Bearer " + token);
            newCall.enqueue(new Callback<UserNotificationResponse>() {
                @Override
                public void onResponse(Call<UserNotificationResponse> call, Response<UserNotificationResponse> response) {
                    if (response != null) {
                        UserNotificationResponse notificationResponse = response.body();
                        // A null body is passed on, and handleNotifications ignores it.
                        handleNotifications(notificationResponse,context);

                    }

                }

                @Override
                public void onFailure(Call<UserNotificationResponse> call, Throwable t) {
                    int errCode = Utilities.getErrorCode(t);
                    UserNotificationResponse response = new UserNotificationResponse();
                    response.setCode(errCode);

                }
            });
        }

    }

    /**
     * Enabling the component allows the system to deliver broadcasts to this receiver again.
     */
    public static void enableReceiver(AppCompatActivity activity) {
        ComponentName receiver = new ComponentName(activity, MyNotificationPublisher.class);
        PackageManager pm = activity.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void disableReceiver(Context context) {
        Log.i("alex", "disable");
        // Clearing the cache makes the next onReceive reload the user and token from storage.
        apiLoginResponse = null;
        ComponentName receiver = new ComponentName(context, MyNotificationPublisher.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void sendBroadcast(int delayInMillis) {
        Intent intent = new Intent(context, MyNotificationPublisher.class);
        // Request code 0 with the same intent gives the same PendingIntent each time, so each new
        // alarm replaces the pending one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long timeToServiceCall = SystemClock.elapsedRealtime() + delayInMillis;
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot and can wake the device to deliver the
        // broadcast.
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToServiceCall, pendingIntent);
    }

    public void checkPermission(Context context) {
        if (ActivityCompat.checkSelfPermission(context, "android.permission.FOREGROUND_SERVICE") !=
                PackageManager.PERMISSION_GRANTED) {

        }


    }

    // Shows at most the first five notifications of the response
    private void handleNotifications(UserNotificationResponse response, Context context) {
        if (response != null && response.getBody() != null
                && !response.getBody().isEmpty() ) {

            List<UserNotificationModel> userNotifications = response.getBody();
            Log.i(TAG, String.valueOf(userNotifications.size()));


            // For example, 8 items give a count of 5 and notification ids 0 to 4, while 3 items
            // give a count of 3.
            int count = userNotifications.size() > 5 ? 5 : userNotifications.size();
            UserNotificationModel userNotification;
            NotificationModel notificationModel;

            for (int i = 0; i < count; i++) {
                userNotification = userNotifications.get(i);

                notificationModel = userNotification.getNotification();

                if (notificationModel != null) {

                    Intent intent = new Intent(context, MainActivity.class);

                    // Every notification gets the same PendingIntent, which opens MainActivity.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    // The loop index is used as the notification id, so each poll replaces the
                    // notifications shown under the same ids instead of stacking new ones.
                    pushNotification(context, notificationModel.getBody(), pendingIntent, i);
                }

            }

        }

    }

    /**
     * Builds a high-priority, auto-cancelling notification on the channel named by the
     * notification_channel_id resource, with the app name as its title and bodyText as its text,
     * and posts it under notificationId.
     */
    public void pushNotification(Context context, String bodyText, PendingIntent pendingIntent, int notificationId) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
                    context.getString(R.string.notification_channel_id))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(bodyText)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setContentInfo(context.getString(R.string.app_name))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.logo);


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O on; creating a channel with an id that already exists
        // does not add a second one, so calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.notification_channel_id),
                    context.getString(R.string.notification_channel_name), importance);
            notificationChannel.setDescription(context.getString(R.string.notification_channel_id));
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting with an id that is already showing updates that notification in place.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

}
