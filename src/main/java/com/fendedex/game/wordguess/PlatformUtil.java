/*
 * Static helpers that reach device data, sharing, email, app launching, restart and the clipboard
 * through the Unity player's current activity, and send events back to the Unity object
 * "PlatformEvents". Nearly every helper gets its context from UnityPlayer.currentActivity, so it
 * needs a current activity when called. The identifier readers catch failures and return "" rather
 * than throwing. Two static fields hold the last clicked notification until it is read once, after
 * which they are reset.
 */
package com.fendedex.game.wordguess;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;
import com.alsarix.statisticslib.CommUtil;
import com.alsarix.statisticslib.EventLogUtil;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class PlatformUtil {
    /**
     * Sent to method eventName of the Unity object "PlatformEvents". Null or empty data
     * goes out as "", so the receiver never sees null. The message is dropped when no activity is
     * current.
     */
    public static void sendUnityEvent(String eventName, String data) {
        try {
            if (UnityPlayer.currentActivity != null) {
                if (!TextUtils.isEmpty(data)) {
                    UnityPlayer.UnitySendMessage("PlatformEvents", eventName, data);
                } else {
                    UnityPlayer.UnitySendMessage("PlatformEvents", eventName, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending notification click, set outside this file; 0 and null mean nothing is pending.
     */
    public static int clickNotificationID = 0;
    public static String clickNotificationType = null;

    public static boolean isBuildRelease() {
        return true;
    }

    /**
     * A network type of 0 from CommUtil counts as no connection; any other value counts as online.
     */
    public static boolean isNetEnable() {
        return CommUtil.getNetworkType(UnityPlayer.currentActivity.getApplicationContext()) != 0;
    }

    public static String getVersionName() {
        return "2.7.8";
    }

    public static int getVersionCode() {
        return 128;
    }

    /**
     * Any Throwable from the telephony service, such as a missing permission, gives "" instead of
     * propagating.
     */
    public static String getImeiData() {
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            return deviceId;

        } catch (Throwable t) {

            return "";
        }

    }

    public static String getMobileNetworkOperator() {
        return "unknown";
    }

    /**
     * On failure, including no current activity, the trace is printed and "" is returned.
     */
    public static String getAndroidID() {
        try {
            return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * adId stays "" if the lookup throws, so callers get "" rather than null on failure.
     */
    public static String getAdvertisingId() {
        String adId = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
            adId = adInfo.getId();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return adId;

    }

    public static String getAppLabel() {
        return CommUtil.getAppLabel(getApplicationContext());
    }

    /**
     * Read-and-reset: the first call after a click returns its id, and later calls return 0 until
     * another click is stored.
     */
    public static int getClickNotificationId() {
        int id = clickNotificationID;
        clickNotificationID = 0;
        return id;
    }

    /**
     * Same read-and-reset as the id, but the cleared value is null, so a second call returns null.
     */
    public static String getClickNotificationType() {
        String type = null;
        if (clickNotificationType != null) {
            type = "" + clickNotificationType;
        }
        clickNotificationType = null;
        return type;
    }


    /**
     * The text and the file are optional and independent; either one may be attached alone.
     */
    public static void shareTextPicture(String content, String filePath) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        if (!TextUtils.isEmpty(content))
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        // If the file is missing or the FileProvider lookup throws, only the text is shared; the
        // error is printed, not rethrown.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                Context context = UnityPlayer.currentActivity;
                // The authority is the package name plus ".fileprovider", so it must match a
                // FileProvider declared under that authority. The read grant lets the receiving
                // app open the content URI.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so a failure to start the share sheet reaches the caller.
        UnityPlayer.currentActivity.startActivity(shareIntent);
    }


    public static void logException(String unityReason) {
        EventLogUtil.logException(unityReason);
    }

    public static void sendEmail(String title, String text, String email) {
        String content = Build.MODEL + " " + Build.VERSION.RELEASE;
        Uri uri = Uri.parse("mailto:" + email);
        // Builds e.g. "Feedback MyApp 2.7.8(128) ModelX 13" from title, app label, version name,
        // version code, then device model and OS release.
        String subject = String.format("%s %s %s(%d) %s",
                title, CommUtil.getAppLabel(getApplicationContext()), PlatformUtil.getVersionName(), PlatformUtil.getVersionCode(), content);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // The chooser lets the user pick a client; only apps that handle mailto: URIs are offered
        // for ACTION_SENDTO.
        UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
    }

    public static boolean isApkInstalled(String packageName) {
        return CommUtil.isAppInstalled(getApplicationContext(), packageName);
    }

    public static int getApkVerCode(String packageName) {
        return CommUtil.getInstalledAppVersionCode(getApplicationContext(), packageName);
    }

    public static void launchApk(String packageName) {
        CommUtil.startActivityByPackageName(getApplicationContext(), packageName);
    }

    public static void openAppWithGooglePlay(String packageName) {
        CommUtil.openAppWithGooglePlay(getApplicationContext(), packageName);
    }

    /**
     * The worker thread and the finish() call below run concurrently: the thread starts a fresh
     * launch of the app, then kills this process.
     */
    public static void restartApplication() {
        new Thread() {
            @Override
            public void run() {
                // CLEAR_TOP on the launch intent clears activities above the launcher activity if
                // it is still in the stack.
                Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                UnityPlayer.currentActivity.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();

        // Runs on the caller's thread right after the worker starts, without waiting for it.
        UnityPlayer.currentActivity.finish();

    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Builds "35" followed by 13 digits, each the length of a Build field modulo 10, 15 characters
     * in all; e.g. a BRAND of length 6 adds the digit 6.
     */
    public static String getUniquePsuedoID() {
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 位

        String serial = null;
        try {
            // Read by reflection; if the field is absent or reading it throws, the catch sets a
            // fixed fallback and the UUID is built from that instead. The UUID's two halves are
            // the int hash codes of the digit string and the serial.
            serial = Build.class.getField("SERIAL").get(null).toString();
            //使用serial号
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            //serial需要一个初始化
            serial = "serial"; //隨便一个初始化
        }
        //使用硬件信息拼凑出来的15位号码
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Throws NullPointerException when Unity has no current activity; the helpers that call it
     * without a try pass that on.
     */
    private static Context getApplicationContext() {
        return UnityPlayer.currentActivity.getApplicationContext();
    }

    /**
     * The clipboard is set on the UI thread; the outer try only covers posting the Runnable, not
     * errors inside run().
     */
    public static void CopyTextToClipboard(final String text) {
        try {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    // "ExchangeCode" is the clip's label; text is the copied content.
                    ClipData clip = ClipData.newPlainText("ExchangeCode", text);
                    clipboard.setPrimaryClip(clip);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
