/*
 * Shows alert views in a floating overlay window stacked at the top of the screen, and removes
 * each one after a stored delay or on a click. All alerts share one vertical LinearLayout; it is
 * added to the WindowManager when its first child arrives and removed when its last child is
 * animated out, so the next alert adds it again. A main-looper Handler schedules each auto-close
 * as message 0 carrying the view. An enable flag, the close delay and a permission-prompt count
 * persist in the "notify_config" cache. askPermission sends the user to the overlay settings a
 * limited number of times, and onActivityResult logs the answer for request code 10.
 */
package com.fendedex.game.wordguess.notify;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alsarix.statisticslib.EventLogUtil;
import com.fendedex.game.wordguess.utils.BaseCache;

public class SysAlertManager {
    /**
     * Bottom margin in pixels under each alert; removal shrinks it by one per animation frame.
     */
    private static final int SPACE = 20;
    /**
     * Singleton state: everything here comes from the first context passed to getInstance, and
     * later contexts are ignored.
     */
    private Context context;
    private WindowManager windowManager;
    private ViewGroup container;
    private Handler handler;
    private final WindowManager.LayoutParams wmParams;
    private static SysAlertManager instance;
    private static final String KEY_ENABLE = "isSysAlertEnable";
    private static final String KEY_ASK_COUNT = "askPermissionCount";
    private static final String KEY_CLOSE_DELAY = "sysAlertCloseDelay";
    private BaseCache dataStore = null;

    private SysAlertManager(Context context) {
        this.context = context;
        dataStore = new BaseCache(context, "notify_config");
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        container = linearLayout;
        // Message 0 is the timed close posted by showAlert; it runs on the main thread, where view
        // changes must happen.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    View view = (View) msg.obj;
                    removeAlert(view);
                }
                super.handleMessage(msg);
            }
        };

        wmParams = new WindowManager.LayoutParams();
        // Overlay windows of this type need the draw-over-apps permission that askPermission asks
        // for. From API 26 apps may only use TYPE_APPLICATION_OVERLAY for them.
        wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;   // 设置图片格式，效果为背景透明
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  // 设置Window flag
        wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;			// 调整悬浮窗显示的停靠位置为顶部居中
        // 设置悬浮窗口长宽数据
        wmParams.x = 0;
        // 50 pixels down from the top edge, because gravity anchors the window to the top.
        wmParams.y = 50;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Not synchronized; meant to be called on one thread, and the context only matters on the
     * first call.
     */
    public static SysAlertManager getInstance(Context context) {
        if (instance == null) {
            instance = new SysAlertManager(context);
        }
        return instance;
    }

    /**
     * Does nothing while the stored enable flag is false, which is the default.
     */
    public void showAlert(View view) {
        if (!isEnable())
            return;
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = SPACE;
            // The shared window is added only for the first child; adding it again while attached
            // would throw.
            if (container.getChildCount() == 0)
                windowManager.addView(container, wmParams);
            container.addView(view, layoutParams);

            // Grows the new alert vertically from 10% to full height over 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1f);
            animator.setDuration(500);
            animator.start();

            // Default delay is 5000 ms; when the message fires, removeAlert skips a view that a
            // click already removed.
            handler.sendMessageDelayed(handler.obtainMessage(0, view), getCloseDelay());

            // Logs only when the container has a parent, meaning it is attached to the window.
            if (container.getParent() != null) {
                EventLogUtil.logFabricEvent("System Alert Shown", "android_version", "" + Build.VERSION.SDK_INT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Animates the view's height from its current value to 0 over 500 ms, then detaches it, and
     * detaches the window once it is empty.
     */
    public void removeAlert(final View view) {
        try {
            // Guards against a second removal, such as the timed close after a click close, and
            // against views never shown.
            if (container.indexOfChild(view) < 0) {
                return;
            }
            ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(), 0);
            valueAnimator.addUpdateListener(new UpdateListener(view));
            valueAnimator.setDuration(500);
            valueAnimator.addListener(new AnimatorEndListener(view) {
                @Override
                void onEnd(View view) {
                    try {
                        container.removeView(view);
                        // Taking the empty container out of the window lets showAlert add it again
                        // when the next alert comes.
                        if (container.getChildCount() == 0) {
                            windowManager.removeView(container);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            valueAnimator.start();
        } catch (Exception e) {
            //忽略异常
            e.printStackTrace();
        }
    }

    public boolean isEnable() {
        return dataStore.getBoolean(KEY_ENABLE, false);
    }

    public void setEnable(boolean enable) {
        dataStore.put(KEY_ENABLE, enable);
    }

    public long getCloseDelay() {
        return dataStore.getLong(KEY_CLOSE_DELAY, 5000);
    }

    /**
     * Sets the auto-close time in milliseconds that showAlert reads through getCloseDelay.
     */
    public void setCloseDelay(int delay) {
        dataStore.put(KEY_CLOSE_DELAY, delay);
    }

    /**
     * 判断是否启用检测就请求权限提示
     */
    public static void askPermission(Activity activity) {
        // On API 23+, asks only while the overlay permission is missing and alerts are enabled.
        // The stored count rises once per such call: calls 1, 2 and 6 open the settings screen,
        // calls 3 to 5 and 7 only count, and once the count passes 6 nothing more happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                BaseCache dataStore = SysAlertManager.getInstance(activity.getApplicationContext()).dataStore;
                if (!dataStore.getBoolean(KEY_ENABLE, false)) {
                    return;
                }
                int count = dataStore.getInt(KEY_ASK_COUNT, 0);
                if (count > 6) {
                    return;
                }
                dataStore.put(KEY_ASK_COUNT, ++count);
                if (count == 1 || count == 2 || count == 6) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    // Request code 10 is the one onActivityResult checks for.
                    activity.startActivityForResult(intent, 10);
                    EventLogUtil.logFabricEvent("Request ACTION_MANAGE_OVERLAY_PERMISSION", "times", "" + count);
                }
            }
        }
    }

    /**
     * Returns true when it consumed request 10 so the caller can skip its own handling; logs
     * whether the permission is now granted, plus the prompt count.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 10) {
                SysAlertManager instance = SysAlertManager.getInstance(activity.getApplicationContext());
                int count = instance.dataStore.getInt(KEY_ASK_COUNT, 0);
                if (Settings.canDrawOverlays(activity)) {
                    EventLogUtil.logFabricEvent("Request ACTION_MANAGE_OVERLAY_PERMISSION Result", "result", "允许--" + count);
                } else {
                    EventLogUtil.logFabricEvent("Request ACTION_MANAGE_OVERLAY_PERMISSION Result", "result", "拒绝--" + count);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only the end callback does work: it passes the stored view to onEnd; start, cancel and
     * repeat are ignored.
     */
    private abstract class AnimatorEndListener implements Animator.AnimatorListener {

        private View view;

        public AnimatorEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            onEnd(view);
        }

        abstract void onEnd(View view);

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Runs each frame of the removal: sets the height to the animated value and trims the bottom
     * margin by one until it reaches 0.
     */
    private class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View view;

        public UpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = (int) animation.getAnimatedValue();
            if (layoutParams.bottomMargin > 0) {
                layoutParams.bottomMargin--;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens the stored intent with the stored context, then closes the alert. If startActivity
     * throws, the removal is skipped and the alert stays until its timer fires.
     */
    public static class SysAlertClickListener implements View.OnClickListener {
        private View alertView;
        private Context context;
        private Intent intent;

        public SysAlertClickListener(View view, Context context, Intent intent) {
            this.alertView = view;
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onClick(View v) {
            try {
                context.startActivity(intent);
                removeAlert(context, alertView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the alert without any action; the clicked view's context only matters if the
     * singleton does not exist yet.
     */
    public static class SysAlertCloceClickListener implements View.OnClickListener {
        private View alertView;

        public SysAlertCloceClickListener(View view) {
            this.alertView = view;
        }

        @Override
        public void onClick(View v) {
            removeAlert(v.getContext(), alertView);
        }
    }

    /**
     * Static shortcuts to the singleton; the context is used only if the instance has not been
     * created.
     */
    public static void showAlert(Context context, View view) {
        getInstance(context).showAlert(view);
    }

    public static void removeAlert(Context context, View view) {
        getInstance(context).removeAlert(view);
    }
}
