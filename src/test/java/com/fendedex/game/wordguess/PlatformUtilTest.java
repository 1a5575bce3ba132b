/*
 * Runs PlatformUtil's static helpers inside a Robolectric app and checks two things: its device
 * and app queries, and that each action starts the expected Intent. The helpers take no context
 * argument, so startGame must first build the activity and seed the package manager and secure
 * settings with known values. Results are then read back from Robolectric shadows: started intents
 * from the activity or the application, clipboard contents from the system service.
 */
package com.fendedex.game.wordguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilTest {
    private UnityPlayerActivity activity;

    @Before
    public void startGame() {
        // setup() drives the activity through create, start and resume, so it is running as in a
        // launched game before any helper is called.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A second installed package with versionCode 31 gives isApkInstalled and getApkVerCode a
        // known present target, next to an absent one.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        other.versionCode = 31;
        shadowOf(activity.getPackageManager()).installPackage(other);
        // the device's Android id, as the host device has one
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5d2f0c81a7e94b36");
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // Robolectric begins with an active network, so this holds until the active network info
        // is cleared just below.
        assertTrue(PlatformUtil.isNetEnable());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(PlatformUtil.isNetEnable());

        // The app's own package info is read back instead of being hard-coded, so the check
        // follows whatever the manifest declares.
        PackageInfo self = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        assertEquals(self.versionName, PlatformUtil.getVersionName());
        assertEquals(self.versionCode, PlatformUtil.getVersionCode());
        assertEquals("Word Guess", PlatformUtil.getAppLabel());
        assertEquals(Locale.getDefault().getCountry(), PlatformUtil.getCountry());
        assertEquals("5d2f0c81a7e94b36", PlatformUtil.getAndroidID());
        // The advertising id is only checked to be non-empty and stable across calls, not to equal
        // a fixed value.
        assertNotEquals("", PlatformUtil.getAdvertisingId());
        assertEquals(PlatformUtil.getAdvertisingId(), PlatformUtil.getAdvertisingId());
        assertEquals(PlatformUtil.getUniquePsuedoID(), PlatformUtil.getUniquePsuedoID());

        assertTrue(PlatformUtil.isApkInstalled("com.other.game"));
        assertEquals(31, PlatformUtil.getApkVerCode("com.other.game"));
        // An absent package gives false here and -1 as its version code.
        assertFalse(PlatformUtil.isApkInstalled("com.missing.game"));
        assertEquals(-1, PlatformUtil.getApkVerCode("com.missing.game"));
    }

    @Test
    public void actionsStartTheirIntents() throws Exception {
        ShadowApplication app = shadowOf(activity.getApplication());
        // A null picture path gives a text-only share with no stream extra.
        PlatformUtil.shareTextPicture("Solve this!", null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Solve this!", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // as a device does for an app that targets API 24 or newer
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        File picture = new File(activity.getFilesDir(), "shot.png");
        assertTrue(picture.createNewFile());
        PlatformUtil.shareTextPicture("Look", picture.getPath());
        share = shadowOf(activity).getNextStartedActivity();
        // The expected content URI maps the app's files directory to the "files/" path under the
        // file provider's authority.
        assertEquals(Uri.parse("content://com.mellavik.go.wordseek.us.fileprovider/files/shot.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content URI; without it the share target
        // could not read the picture.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // sendEmail wraps the mailto intent in a chooser, and the subject gets the app label and
        // version appended after the given text.
        PlatformUtil.sendEmail("Feedback", "Hello", "help@example.com");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:help@example.com"), email.getData());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback Word Guess 2.7.8(128) "));

        PlatformUtil.CopyTextToClipboard("CODE42");
        // Idling the main looper runs any posted work before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Registers a launcher activity for the other package so launchApk can resolve something
        // to start; without it nothing resolves for that package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.other.game";
            activityInfo.name = "com.other.game.Main";
        }});
        PlatformUtil.launchApk("com.other.game");
        assertEquals("com.other.game", app.getNextStartedActivity().getComponent().getPackageName());

        PlatformUtil.openAppWithGooglePlay("com.other.game");
        assertEquals(Uri.parse("market://details?id=com.other.game"), app.getNextStartedActivity().getData());

        // restartApplication finishes the activity at once, and the relaunch with
        // FLAG_ACTIVITY_CLEAR_TOP arrives later, which is why the test sleeps before reading it.
        PlatformUtil.restartApplication();
        assertTrue(activity.isFinishing());
        Thread.sleep(500);
        Intent relaunch = app.getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
