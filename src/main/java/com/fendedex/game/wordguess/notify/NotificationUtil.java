/*
 * Schedules delayed local notifications, keeps the pending ones as a JSON array in a private file,
 * and delivers each one from a main-looper Handler once its start time comes. A public
 * sendNotification call checks or requests the notification permission, builds a NotifyModel with
 * absolute start and end times, and addNotifyModel drops duplicates, stores the task and then
 * either schedules it or sends it at once. checkToSendNotification registers callbacks that count
 * resumed activities and, on first load in a process, reschedules cached tasks or drops expired
 * ones. sendNotify skips delivery while an activity is resumed; otherwise it posts the
 * notification and shows a floating alert view, then removes the task from the cache. The static
 * notifyTasks, handler and activityCount are shared by all of these, and checkInit must load
 * notifyTasks before any method reads it.
 */
package com.fendedex.game.wordguess.notify;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mellavik.go.wordseek.us.R;
import com.unity3d.player.UnityPlayer;
import com.fendedex.game.wordguess.DataUtil;
import com.fendedex.game.wordguess.EventLogUtil;
import com.fendedex.game.wordguess.GameApplication;
import com.fendedex.game.wordguess.utils.jsonparse.JSONUtils;
import com.fendedex.game.wordguess.utils.jsonparse.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members, so the task list, the Handler and the foreground counter are per process
 * and shared by every caller.
 */
public class NotificationUtil {
    private static final String TAG = "NotificationUtil";
    /**
     * Set as the action of each launch intent built in buildNotification and showFloatView, which
     * also carry delay, id, message and type extras.
     */
    public static final String N_ACTION = "local_notify_action";

    /**
     * Preference key read with a default of true, so the permission prompt runs on the first send
     * and requestNotificationPermission then stores false.
     */
    public static final String isPushPermissionNeeded = "isPushPermissionNeeded";
    // 权限请求代码
    private static final int PERMISSION_REQUEST_CODE = 123456;
    //Channel id
    private static final String channelId = "default";

    /**
     * 发送通知消息
     *
     * @param longTimeDelayMs 延迟时间，单位 毫秒
     * @param availableTimeSec 有效时间，单位 秒
     * @param id              消息id，保证唯一
     * @param title           标题
     * @param message         描述文字
     * @param ticker          消息栏闪动文字，可空字符
     * @param sound           是否声音提醒
     * @param vibrate         是否震动提醒
     * @param lights          是否灯光提醒
     * @param largeIcon       图标
     * @param smallIcon       状态栏图标
     * @param bgColor         Icon bg color
     * @param targetActivity  消息点击默认打开的目标应用包名
     * @param adsLevel        统计用的等级信息
     */
    public static void sendNotification(long longTimeDelayMs, int availableTimeSec,
                                        int id, String title, String message, String ticker,
                                        int sound, int vibrate, int lights,
                                        String largeIcon, String smallIcon, int bgColor,
                                        String targetActivity,
                                        String adsLevel) {
        // 弹窗询问
        if (DataUtil.getBoolean(UnityPlayer.currentActivity, isPushPermissionNeeded, true)) {
            // Once the flag is false this branch is skipped, so the prompt is shown at most once
            // per stored preference.
            Log.i(TAG, "sendNotification: user first launch app!");
            requestNotificationPermission();
        }
        // requestPermissions does not wait for the user, so this reads the grant state as it is
        // now; a call made before the user grants permission stores nothing.
        if (notificationStatus()) {
            // Passes "normal" as the type, which is a NotifyType constant, so buildNotification
            // uses the answer custom layout instead of plain title and text.
            sendNotification(longTimeDelayMs, availableTimeSec,
                    id, title, message, ticker,
                    sound, vibrate, lights,
                    largeIcon, smallIcon, bgColor,
                    targetActivity,
                    adsLevel,
                    "normal");
        }
    }

    /**
     * When reached through the overload above, the flag is already false by now, so the prompt is
     * not requested a second time.
     */
    public static void sendNotification(long longTimeDelayMs, int availableTimeSec,
                                        int id, String title, String message, String ticker,
                                        int sound, int vibrate, int lights,
                                        String largeIcon, String smallIcon, int bgColor,
                                        String targetActivity,
                                        String adsLevel,
                                        String notifyType) {
        // 弹窗询问
        if (DataUtil.getBoolean(UnityPlayer.currentActivity, isPushPermissionNeeded, true)) {
            Log.i(TAG, "sendNotification: user first launch app!");
            requestNotificationPermission();
        }
        if (notificationStatus()) {
            oldSendNotification(longTimeDelayMs,
                    availableTimeSec,
                    id,
                    title,
                    message,
                    ticker,
                    sound,
                    vibrate,
                    lights,
                    largeIcon,
                    smallIcon,
                    bgColor,
                    targetActivity,
                    adsLevel,
                    notifyType);
        }
    }

    /**
     * Below API 33 there is no runtime notification permission, so the method returns true without
     * checking anything.
     */
    private static boolean notificationStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(GameApplication.getInstance(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * The flag is cleared on every SDK level; below API 33 no request is made and the call only
     * records that the prompt step is done.
     */
    private static void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 请求POST_NOTIFICATIONS权限
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    PERMISSION_REQUEST_CODE);
        }
        DataUtil.putBoolean(UnityPlayer.currentActivity, isPushPermissionNeeded, false);
    }

    /**
     * 发送通知消息
     *
     * @param longTimeDelayMs 延迟时间，单位 毫秒
     * @param availableTimeSec 有效时间，单位 秒
     * @param id              消息id，保证唯一
     * @param title           标题
     * @param message         描述文字
     * @param ticker          消息栏闪动文字，可空字符
     * @param sound           是否声音提醒
     * @param vibrate         是否震动提醒
     * @param lights          是否灯光提醒
     * @param largeIcon       图标
     * @param smallIcon       状态栏图标
     * @param bgColor         Icon bg color
     * @param targetActivity  消息点击默认打开的目标应用包名
     * @param adsLevel        统计用的等级信息
     * @param notify_type     消息type
     */
    private static void oldSendNotification(long longTimeDelayMs, int availableTimeSec,
                                            int id, String title, String message, String ticker,
                                            int sound, int vibrate, int lights,
                                            String largeIcon, String smallIcon, int bgColor,
                                            String targetActivity,
                                            String adsLevel,
                                            String notify_type) {
        // Times are wall-clock epoch milliseconds, so they stay meaningful after they are written
        // to the cache and read back in a later process.
        Log.i(TAG, "sendNotification: " + id + "##" + notify_type + "--" + message);
        long currentTimeMs = System.currentTimeMillis();
        long startTimeMs = currentTimeMs + longTimeDelayMs;
        // E.g. delay 3,600,000 ms and 7200 s give start = now + 1 h and end = now + 3 h.
        long endTimeMs = startTimeMs + availableTimeSec * 1000L;
        // Only the exact value 1 turns sound, vibration or lights on; 0, 2 or -1 all leave them
        // off.
        NotifyModel notifyModel = new NotifyModel(id, title, message, ticker,
                largeIcon,
                smallIcon,
                targetActivity,
                bgColor,
                sound == 1, vibrate == 1, lights == 1,
                startTimeMs,
                endTimeMs,
                longTimeDelayMs,
                adsLevel,
                notify_type);
        // A task that matches an existing one is ignored here, but the "Notification Send" event
        // below is still logged.
        addNotifyModel(UnityPlayer.currentActivity, notifyModel);
        Map<String, String> mMap = new HashMap<>();
        mMap.put("content", notifyModel.id + "#" + notifyModel.message);
        mMap.put("type", notify_type);
        EventLogUtil.logEvent(GameApplication.getInstance(), "Notification Send", mMap);
    }

    /**
     * Removes every cached task with this id, whatever its title or message, and removes its
     * pending Handler message; a notification already on screen is not touched.
     */
    public static void cancelNotification(int id) {
        Log.i(TAG, "cancelNotification: " + id);
        checkInit(UnityPlayer.currentActivity);
        try {
            // Works on a copy because notifyTasks is replaced with a fresh array that receives
            // only the entries being kept.
            JSONArray tmp = new JSONArray(notifyTasks.toString());
            notifyTasks = new JSONArray();
            int length = tmp.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = tmp.getJSONObject(i);
                    NotifyModel model = NotifyModel.fromJson(jsonObject);
                    // An element that throws while being read never reaches put, so it is left out
                    // of the rewritten cache.
                    if (id != model.id) {
                        notifyTasks.put(jsonObject);
                    } else {
                        if (handler != null) {
                            // delaySend posts each message with the model id as its what, so this
                            // removes only the pending send for this id.
                            handler.removeMessages(id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The whole filtered array overwrites the cache file, so a cancelled task will not be
            // rescheduled on the next launch.
            writeCache(UnityPlayer.currentActivity, notifyTasks.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all pending sends on the Handler first, then empties the in-memory list and the file.
     */
    public static void cancelAllNotification() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // When the tasks were never loaded in this process, notifyTasks is null and the cache file
        // is left as it is.
        if (notifyTasks != null) {
            notifyTasks = new JSONArray();
            writeCache(UnityPlayer.currentActivity, notifyTasks.toString());
        }
    }

    /**
     * start load cache notifications
     */
    public static void checkToSendNotification(final Application application) {
        if (application == null) {
            return;
        }
        // The callbacks are registered on every call. Resume adds one and pause subtracts one, so
        // activityCount > 0 means an activity is in the foreground and sendNotify will skip
        // delivery.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The SysAlertManager instance is obtained here with the application, before any floating
        // alert is shown.
        SysAlertManager.getInstance(application);
        // A non-null list means the tasks were already loaded in this process and their sends were
        // scheduled then, so they are not scheduled again.
        if (notifyTasks != null) {
            Log.i(TAG, "checkToSendNotification: no need");
            return;
        }
        checkInit(application);
        try {
            // Iterates over a copy because removeNotifyModelFromCache below can shorten
            // notifyTasks while the loop runs.
            JSONArray tmp = new JSONArray(notifyTasks.toString());
            int length = tmp.length();
            Log.i(TAG, "checkToSendNotification: " + length + " notifications");
            long currentTimeMs = System.currentTimeMillis();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = tmp.getJSONObject(i);
                    NotifyModel model = NotifyModel.fromJson(jsonObject);
                    // Example with now = 1000 ms, start = 6000 and end = 9000: the first branch
                    // calls delaySend with 5000, and the message fires 10000 ms later.
                    if (currentTimeMs < model.startTime) {
                        delaySend(application, model, model.startTime - currentTimeMs, model.endTime - currentTimeMs);
                    } else if (currentTimeMs < model.endTime) {
                        delaySend(application, model, 5000, 10000);
                    } else {
                        // The window has closed, so the task is dropped from the cache and never
                        // shown.
                        removeNotifyModelFromCache(application, model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSysAlertEnable(boolean isEnable) {
        // Uses the application context of UnityPlayer.currentActivity, so it needs a current
        // activity to exist.
        SysAlertManager.getInstance(UnityPlayer.currentActivity.getApplicationContext()).setEnable(isEnable);
    }

    public static boolean isSysAlertEnable() {
        return SysAlertManager.getInstance(UnityPlayer.currentActivity.getApplicationContext()).isEnable();
    }

    /**
     * Reads the app-ops state for posting notifications by reflection. It looks up
     * checkOpNoThrow(int, int, String) and the static OP_POST_NOTIFICATION field on AppOpsManager,
     * then calls the method with this app's uid and package. The result is true only for
     * MODE_ALLOWED; any reflection failure is logged and gives false.
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class appOpsClass = null;
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object passed to get is ignored and the op code constant
            // is returned.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the system settings screen for this app so the user can change notification settings
     * there.
     */
    public static void requestPermission(Context context) {
        String pkg = context.getApplicationContext().getPackageName();
        Intent intent = new Intent();
        // Needed because the context may not be an Activity, and starting an activity from any
        // other context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the standard application-details action with a package: URI is used.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", pkg, null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);

            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    pkg);
        }
        context.startActivity(intent);
    }

    /**
     * The string is also used as the lock object, so readCache and writeCache never run at the
     * same time.
     */
    private static final String N_CACHE_NAME = "notify_local.cache";
    /**
     * Changed only by the lifecycle callbacks registered in checkToSendNotification; it stays 0 if
     * those were never registered.
     */
    private static int activityCount = 0;

    /**
     * check notifications cache and init it
     */
    private static void checkInit(Context context) {
        // Loads the list at most once per process. A missing, empty or unparsable file makes the
        // JSONArray constructor throw, and the catch starts from an empty list.
        if (notifyTasks == null) {
            try {
                notifyTasks = new JSONArray(readCache(context));
                Log.i(TAG, "checkInit: read cache " + notifyTasks.length());
            } catch (Exception e) {
                notifyTasks = new JSONArray();
                Log.i(TAG, "checkInit: no cache");
                e.printStackTrace();
            }
        }
    }

    /**
     * The message fires minDelayMs + 5000 ms from now; for example minDelayMs = 3,600,000 gives a
     * send 3,605,000 ms later.
     */
    private static void delaySend(final Context context,
                                  final NotifyModel notifyModel,
                                  long minDelayMs,
                                  long maxDelayMs) {
        long sendDelayTime = minDelayMs + 5000;
        Random random = new Random();
        if (handler == null) {
            // Created lazily on the main looper from the first caller's context, and that context
            // is used for every later send.
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    NotifyModel notifyModel = (NotifyModel) msg.obj;
                    sendNotify(context, notifyModel);
                    super.handleMessage(msg);
                }
            };
        }
        Date date = new Date();
        date.setTime(date.getTime() + sendDelayTime);
        Log.i(TAG, "delaySend: at " + date.toString() + "(" + sendDelayTime + "ms later) send id=" + notifyModel.id + "##" + notifyModel.type);
        // Removing any earlier message with the same what first keeps at most one pending send per
        // id, so a newer schedule replaces the old one.
        handler.removeMessages(notifyModel.id);
        // The what is the notification id and the obj is the model that handleMessage passes to
        // sendNotify.
        Message message = handler.obtainMessage(notifyModel.id, notifyModel);
        handler.sendMessageDelayed(message, sendDelayTime);
    }

    /**
     * Null until the first delaySend; cancelNotification and cancelAllNotification check for that.
     */
    private static Handler handler;
    /**
     * Null until checkInit runs. It mirrors the cache file, and each change is followed by
     * writeCache.
     */
    private static JSONArray notifyTasks;

    /**
     * Delivers one due task: it logs analytics, skips delivery in the foreground, posts the system
     * notification and floating view, then clears the task from the cache.
     */
    private static void sendNotify(Context context, NotifyModel notifyModel) {
        if (context == null || notifyModel == null) {
            return;
        }
        Log.i(TAG, "sendNotify: " + notifyModel.id + "##" + notifyModel.type);
        // The requested delay in whole days, truncated; for example 172,800,000 ms gives 2.
        int delayDay = (int) (notifyModel.delayMs / 1000 / 86400);
        // startTime was creation time plus delayMs, so this is whole hours since the task was
        // created. Example: delay of 2 h, sent 10 s after start, gives (10,000 + 7,200,000) /
        // 3,600,000 = 2.
        int delayHour = (int) ((System.currentTimeMillis() - notifyModel.startTime + notifyModel.delayMs) / 1000 / 3600);
        Map<String, String> mMap = new HashMap<>();
        mMap.put("content", notifyModel.id + "#" + notifyModel.message);
        mMap.put("delay_day", delayDay + "");
        mMap.put("delay_hours", delayHour + "");
        mMap.put("abslevel", notifyModel.absLevel);
        mMap.put("type", notifyModel.type);
        // While an activity is resumed the task is dropped from the cache instead of shown, so it
        // is not retried later.
        if (activityCount > 0) {
            Log.i(TAG, "skip sendNotify: " + notifyModel.id);
            EventLogUtil.logEvent(GameApplication.getInstance(), "Notification Not Send when app foreground", mMap);
            removeNotifyModelFromCache(context, notifyModel);
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = buildNotification(context, notifyModel);
            if (notification != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel is created before each post. Creating a channel whose id already
                    // exists does not reset the importance the user has chosen for it.
                    NotificationChannel channel = new NotificationChannel(channelId, "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setLightColor(Color.GREEN);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    manager.createNotificationChannel(channel);
                    // notify with the same id replaces any notification already shown under that
                    // id.
                    manager.notify(notifyModel.id, notification);
                } else {
                    manager.notify(notifyModel.id, notification);
                }
                EventLogUtil.logEvent(GameApplication.getInstance(), "Notification Shown", mMap);
            }
            // Runs even when buildNotification returned null. The cache entry is removed only
            // after both steps succeed, so a thrown exception leaves the task cached.
            showFloatView(context, notifyModel);
            removeNotifyModelFromCache(context, notifyModel);
        } catch (Exception e) {
            Log.i(TAG, "sendNotify: error " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * Matched against the stored type string with valueOf, which is case-sensitive; "answer" is
     * not a constant and falls to the plain style.
     */
    public enum NotifyType {
        normal,
        Answer,
        OnlineGift
    }

    /**
     * An unknown or null type leaves type null and gives the plain title, text and large-icon
     * style; the three constants get custom image layouts instead.
     */
    private static Notification buildNotification(Context context, NotifyModel notifyModel) {
        NotifyType type = null;
        try {
            type = NotifyType.valueOf(notifyModel.type);
        } catch (Exception e) {
        }
        Resources resources = context.getResources();
        // getLaunchIntentForPackage returns null for a package without a launcher activity. The
        // next line then throws, and sendNotify's catch abandons this delivery.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(notifyModel.targetPackage);
        intent.setAction(N_ACTION);
        intent.putExtra("delay", notifyModel.delayMs);
        intent.putExtra("id", notifyModel.id);
        intent.putExtra("message", notifyModel.message);
        intent.putExtra("type", notifyModel.type);
        // Immutability is set from API 23; from API 31 a PendingIntent must state whether it is
        // mutable or immutable.
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the notification's id, so each notification keeps its own
        // PendingIntent (extras are not part of its identity). FLAG_UPDATE_CURRENT refreshes the
        // extras when the same id is sent again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyModel.id, intent, flags | PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 26 the platform builder with channelId is used. On those versions the channel's
        // settings decide sound, vibration and lights, so the setters below have no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            if (!TextUtils.isEmpty(notifyModel.ticker)) {
                builder.setTicker(notifyModel.ticker);
            }
            try {
                if (!TextUtils.isEmpty(notifyModel.smallIcon)) {
                    // getIdentifier returns 0 when no drawable has that name.
                    builder.setSmallIcon(resources.getIdentifier(notifyModel.smallIcon, "drawable", context.getPackageName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (notifyModel.soundEnable) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (notifyModel.vibrateEnable) {
                // The first value is the wait before vibrating and the second is the vibration
                // length, both in milliseconds.
                long[] pattern = new long[]{1000, 1000};
                builder.setVibrate(pattern);
            }
            if (notifyModel.lightEnable) {
                int color = Color.GREEN;
                // The LED is on for 3000 ms and off for 3000 ms.
                builder.setLights(color, 3000, 3000);
            }
            if (type == null) {
                builder.setContentTitle(notifyModel.title)
                        .setContentText(notifyModel.message);
                try {
                    if (!TextUtils.isEmpty(notifyModel.largeIcon)) {
                        builder.setLargeIcon(BitmapFactory.decodeResource(resources, resources.getIdentifier(notifyModel.largeIcon, "drawable", context.getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only positive ints pass, so colors with an alpha byte of 0x80 or above are
                // skipped. For example, Color.GREEN (0xFF00FF00) is -16711936, while 0x0000FF00 is
                // applied.
                if (notifyModel.bgColor > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(notifyModel.bgColor);
                }
                return builder.build();
            } else if (type == NotifyType.normal || type == NotifyType.Answer) {
                // The collapsed and expanded views use the same layout; only the expanded one
                // swaps the n_image drawable. The title and message are not shown in this style.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_answer);
                remoteViews.setOnClickPendingIntent(R.id.n_image, contentIntent);
                RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_answer);
                bigRemoteViews.setImageViewResource(R.id.n_image, R.drawable.notify_answer_bg_big);
                bigRemoteViews.setOnClickPendingIntent(R.id.n_image, contentIntent);
                builder.setCustomBigContentView(bigRemoteViews);
                builder.setCustomContentView(remoteViews);
                return builder.build();
            } else if (type == NotifyType.OnlineGift) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_gift);
                remoteViews.setOnClickPendingIntent(R.id.n_image, contentIntent);
                RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_gift);
                bigRemoteViews.setImageViewResource(R.id.n_image, R.drawable.notify_gift_bg_big);
                bigRemoteViews.setOnClickPendingIntent(R.id.n_image, contentIntent);
                builder.setCustomBigContentView(bigRemoteViews);
                builder.setCustomContentView(remoteViews);
                return builder.build();
            }
        } else {
            // The single-argument compat builder needs no channel, which is enough below API 26.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            if (!TextUtils.isEmpty(notifyModel.ticker)) {
                builder.setTicker(notifyModel.ticker);
            }
            try {
                if (!TextUtils.isEmpty(notifyModel.smallIcon)) {
                    builder.setSmallIcon(resources.getIdentifier(notifyModel.smallIcon, "drawable", context.getPackageName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (notifyModel.soundEnable) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (notifyModel.vibrateEnable) {
                long[] pattern = new long[]{1000, 1000};
                builder.setVibrate(pattern);
            }
            if (notifyModel.lightEnable) {
                int color = Color.GREEN;
                builder.setLights(color, 3000, 3000);
            }
            if (type == null) {
                builder.setContentTitle(notifyModel.title)
                        .setContentText(notifyModel.message);
                try {
                    if (!TextUtils.isEmpty(notifyModel.largeIcon)) {
                        builder.setLargeIcon(BitmapFactory.decodeResource(resources, resources.getIdentifier(notifyModel.largeIcon, "drawable", context.getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (notifyModel.bgColor > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(notifyModel.bgColor);
                }
                return builder.build();
            } else if (type == NotifyType.normal || type == NotifyType.Answer) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_answer);
                remoteViews.setOnClickPendingIntent(R.id.n_image, contentIntent);
                RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_answer);
                bigRemoteViews.setImageViewResource(R.id.n_image, R.drawable.notify_answer_bg_big);
                bigRemoteViews.setOnClickPendingIntent(R.id.n_image, contentIntent);
                // From API 24 the compat builder accepts both custom views directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setCustomBigContentView(bigRemoteViews);
                    builder.setCustomContentView(remoteViews);
                    return builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setContent(remoteViews);
                    Notification notification = builder.build();
                    notification.bigContentView = bigRemoteViews;
                    return notification;
                } else {
                    builder.setContent(remoteViews);
                    return builder.build();
                }
            } else if (type == NotifyType.OnlineGift) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_gift);
                remoteViews.setOnClickPendingIntent(R.id.n_image, contentIntent);
                RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_gift);
                bigRemoteViews.setImageViewResource(R.id.n_image, R.drawable.notify_gift_bg_big);
                bigRemoteViews.setOnClickPendingIntent(R.id.n_image, contentIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setCustomBigContentView(bigRemoteViews);
                    builder.setCustomContentView(remoteViews);
                    return builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setContent(remoteViews);
                    Notification notification = builder.build();
                    notification.bigContentView = bigRemoteViews;
                    return notification;
                } else {
                    builder.setContent(remoteViews);
                    return builder.build();
                }
            }
        }
        // Reached only if a non-null type matches none of the branches above.
        return null;
    }

    /**
     * Shows an in-app floating alert only for recognised types; plain-style tasks get no floating
     * view.
     */
    private static void showFloatView(Context context, NotifyModel notifyModel) {
        NotifyType type = null;
        try {
            type = NotifyType.valueOf(notifyModel.type);
        } catch (Exception e) {
        }
        if (type == null) return;
        Resources resources = context.getResources();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(notifyModel.targetPackage);
        intent.setAction(N_ACTION);
        intent.putExtra("delay", notifyModel.delayMs);
        intent.putExtra("id", notifyModel.id);
        intent.putExtra("message", notifyModel.message);
        intent.putExtra("type", notifyModel.type);
        // The sys_alert extra marks intents that come from the floating view rather than from the
        // system notification.
        intent.putExtra("sys_alert", true);
        View sysLayout = LayoutInflater.from(context).inflate(R.layout.layout_sys_alert_comm, null);
        // The close and image listeners both receive the inflated layout so they can act on the
        // alert that contains them.
        sysLayout.findViewById(R.id.alert_close).setOnClickListener(new SysAlertManager.SysAlertCloceClickListener(sysLayout));
        sysLayout.findViewById(R.id.alert_image).setOnClickListener(new SysAlertManager.SysAlertClickListener(sysLayout, context, intent));
        if (type == NotifyType.normal || type == NotifyType.Answer) {
            ((ImageView) sysLayout.findViewById(R.id.alert_image)).setImageResource(R.drawable.sys_alert_answer_image);
        } else if (type == NotifyType.OnlineGift) {
            ((ImageView) sysLayout.findViewById(R.id.alert_image)).setImageResource(R.drawable.sys_alert_gift_image);
        }
        if (sysLayout != null)
            SysAlertManager.showAlert(context, sysLayout);
    }

    /**
     * From API 19 JSONArray.remove is available. Earlier versions rebuild the array without the
     * element at idx.
     */
    private static void removeFromNotifyTask(int idx) {
        if (notifyTasks != null && idx >= 0 && idx <= notifyTasks.length()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                notifyTasks.remove(idx);
            } else {
                try {
                    JSONArray tmp = new JSONArray(notifyTasks.toString());
                    notifyTasks = new JSONArray();
                    int length = tmp.length();
                    for (int i = 0; i < length; i++) {
                        if (i != idx) {
                            try {
                                notifyTasks.put(tmp.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the first cached task whose id matches and whose title and message match ignoring
     * case, then writes the file.
     */
    private static void removeNotifyModelFromCache(Context context, NotifyModel notifyModel) {
        checkInit(context);
        int length = notifyTasks.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = notifyTasks.getJSONObject(i);
                NotifyModel model = NotifyModel.fromJson(jsonObject);
                if (notifyModel.id == model.id && StringUtils.isEqualsIgnoreCase(notifyModel.title, model.title) && StringUtils.isEqualsIgnoreCase(notifyModel.message, model.message)) {
                    Log.i(TAG, "removeNotifyModelFromCache: id=" + notifyModel.id);
                    removeFromNotifyTask(i);
                    writeCache(context, notifyTasks.toString());
                    // Stops after the first match because removing an element shifts the indices
                    // of the entries after it.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An entry with the same id and the same title and message (ignoring case) makes this return,
     * without rescheduling, even if its times differ. The same id with different text is added as
     * a separate entry.
     */
    private static void addNotifyModel(Context context, NotifyModel notifyModel) {
        checkInit(context);
        int length = notifyTasks.length();
        long currentTimeMs = System.currentTimeMillis();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = notifyTasks.getJSONObject(i);
                NotifyModel model = NotifyModel.fromJson(jsonObject);
                if (model.id == notifyModel.id
                        && StringUtils.isEqualsIgnoreCase(model.title, notifyModel.title)
                        && StringUtils.isEqualsIgnoreCase(model.message, notifyModel.message)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "addNotifyModel: " + length + " add id=" + notifyModel.id);
        notifyTasks.put(notifyModel.toJson());
        writeCache(context, notifyTasks.toString());
        // A zero delay with zero valid seconds gives startTime == endTime and a currentTimeMs that
        // is not before endTime, so neither branch runs; the task stays cached until
        // checkToSendNotification drops it.
        if (currentTimeMs < notifyModel.startTime) {//notify send at future
            delaySend(context, notifyModel, notifyModel.startTime - currentTimeMs, notifyModel.endTime - currentTimeMs);
        } else if (currentTimeMs < notifyModel.endTime) {//current in notify Valid Time
            // Sent at once because the window is already open; in the foreground sendNotify drops
            // it instead.
            sendNotify(context, notifyModel);
        }
    }

    private static String readCache(Context context) {
        synchronized (N_CACHE_NAME) {
            try (FileInputStream fis = context.openFileInput(N_CACHE_NAME)) {
                // available() gives the remaining bytes of the file, and one read fills the
                // buffer; a length of 0 returns null, and so does a missing file.
                int length = fis.available();
                if (length == 0) return null;
                byte[] buffer = new byte[length];
                fis.read(buffer);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(buffer);
                // toString decodes with the platform default charset, the same one getBytes uses
                // in writeCache.
                return baos.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private static void writeCache(Context context, String content) {
        synchronized (N_CACHE_NAME) {
            try {
                // MODE_PRIVATE replaces the file, so each call stores the full array and not just
                // the change.
                FileOutputStream fos = context.openFileOutput(N_CACHE_NAME, Context.MODE_PRIVATE);
                fos.write(content.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A scheduled task. startTime and endTime are absolute epoch milliseconds, delayMs is the
     * originally requested delay, and type holds the NotifyType name as a plain string.
     */
    private static class NotifyModel {
        int id;
        String title;
        String message;
        String ticker;
        String largeIcon;
        String smallIcon;
        String targetPackage;
        int bgColor;
        boolean soundEnable;
        boolean vibrateEnable;
        boolean lightEnable;
        long startTime;
        long endTime;

        long delayMs;
        String absLevel;
        String type;

        public NotifyModel(int id, String title, String message, String ticker, String largeIcon, String smallIcon, String targetPackage, int bgColor, boolean soundEnable, boolean vibrateEnable, boolean lightEnable, long startTime, long endTime, long delayMs, String absLevel, String type) {
            this.id = id;
            this.title = title;
            this.message = message;
            this.ticker = ticker;
            this.largeIcon = largeIcon;
            this.smallIcon = smallIcon;
            this.targetPackage = targetPackage;
            this.bgColor = bgColor;
            this.soundEnable = soundEnable;
            this.vibrateEnable = vibrateEnable;
            this.lightEnable = lightEnable;
            this.startTime = startTime;
            this.endTime = endTime;
            this.delayMs = delayMs;
            this.absLevel = absLevel;
            this.type = type;
        }

        /**
         * Used only by fromJson, which fills every field from the JSON.
         */
        private NotifyModel() {
        }

        /**
         * Uses the same keys that fromJson reads. A null value removes the key in org.json, so a
         * null title comes back as "" after a round trip.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("title", title);
                jsonObject.put("message", message);
                jsonObject.put("ticker", ticker);
                jsonObject.put("largeIcon", largeIcon);
                jsonObject.put("smallIcon", smallIcon);
                jsonObject.put("targetPackage", targetPackage);
                jsonObject.put("bgColor", bgColor);
                jsonObject.put("soundEnable", soundEnable);
                jsonObject.put("vibrateEnable", vibrateEnable);
                jsonObject.put("lightEnable", lightEnable);
                jsonObject.put("startTime", startTime);
                jsonObject.put("endTime", endTime);
                jsonObject.put("delayMs", delayMs);
                jsonObject.put("absLevel", absLevel);
                jsonObject.put("type", type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        public String toJsonString() {
            return toJson().toString();
        }

        /**
         * Returns null when the string is not a JSON object.
         */
        public static NotifyModel fromJson(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                return fromJson(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Missing keys fall back to defaults. The id becomes 1 and the type becomes "normal", so
         * an old entry without a type is shown with the answer layout.
         */
        public static NotifyModel fromJson(JSONObject jsonObject) {
            NotifyModel m = new NotifyModel();
            m.id = JSONUtils.getInt(jsonObject, "id", 1);
            m.title = JSONUtils.getString(jsonObject, "title", "");
            m.message = JSONUtils.getString(jsonObject, "message", "");
            m.ticker = JSONUtils.getString(jsonObject, "ticker", null);
            m.largeIcon = JSONUtils.getString(jsonObject, "largeIcon", null);
            m.smallIcon = JSONUtils.getString(jsonObject, "smallIcon", null);
            m.targetPackage = JSONUtils.getString(jsonObject, "targetPackage", null);
            m.bgColor = JSONUtils.getInt(jsonObject, "bgColor", 0);
            m.soundEnable = JSONUtils.getBoolean(jsonObject, "soundEnable", false);
            m.vibrateEnable = JSONUtils.getBoolean(jsonObject, "vibrateEnable", false);
            m.lightEnable = JSONUtils.getBoolean(jsonObject, "lightEnable", false);
            m.startTime = JSONUtils.getLong(jsonObject, "startTime", 0L);
            m.endTime = JSONUtils.getLong(jsonObject, "endTime", 0L);
            m.delayMs = JSONUtils.getLong(jsonObject, "delayMs", 0L);
            m.absLevel = JSONUtils.getString(jsonObject, "absLevel", null);
            m.type = JSONUtils.getString(jsonObject, "type", "normal");
            return m;
        }
    }
}
