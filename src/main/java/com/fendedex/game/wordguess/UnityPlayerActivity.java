/*
 * Runs the Unity player as the activity's content and, after each super call, forwards the
 * lifecycle steps to the statistics and ad libraries. Notification taps, whether they start the
 * activity or reach it again through onNewIntent, leave their id and type in PlatformUtil's static
 * fields. Back presses and activity results go first to the ad and system-alert managers, and the
 * default handling runs only when those decline them.
 */
package com.fendedex.game.wordguess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alsarix.statisticslib.Statistics;
import com.brinedor.adlib.ADManager;
import com.fendedex.game.wordguess.notify.NotificationUtil;
import com.fendedex.game.wordguess.notify.SysAlertManager;
import com.unity3d.player.UnityPlayer;

/**
 * The launcher: hosts the Unity player and hands the activity's lifecycle on to the libraries.
 * A tap on a notification or system alert arrives here with NotificationUtil.N_ACTION.
 */
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is set as content before the libraries get onCreate, so they receive an
        // activity whose view already exists.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        Statistics.onCreate(this);
        ADManager.getInstance().onCreate(this);
        SysAlertManager.askPermission(this);
        // Covers a cold start, where the notification's intent is the one that launched the
        // activity.
        handleNotificationClick(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this one rather than the launch
        // intent.
        setIntent(intent);
        handleNotificationClick(intent);
    }

    private void handleNotificationClick(Intent intent) {
        if (intent != null && NotificationUtil.N_ACTION.equals(intent.getAction())) {
            // A missing id gives 0 and a missing type null; each later tap overwrites both.
            PlatformUtil.clickNotificationID = intent.getIntExtra("id", 0);
            PlatformUtil.clickNotificationType = intent.getStringExtra("type");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Statistics.onStart(this);
        ADManager.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Statistics.onResume(this);
        ADManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Statistics.onPause(this);
        ADManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Statistics.onStop(this);
        ADManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ADManager.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when the ad library reports it did not use the
        // press.
        if (!ADManager.getInstance().onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SysAlertManager returns true for results it handled; only other results reach the
        // default handling.
        if (!SysAlertManager.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
