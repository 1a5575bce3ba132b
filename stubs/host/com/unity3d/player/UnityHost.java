// Stand-in for the Unity engine's side of the game and for the device: starts the app under
// Robolectric (the Android host) and plays the game's and the user's part from standard input, one
// command a line:
//   Class.method(arg, ...)  call a public static method as Unity's bridge does, and print what it
//                           returns; `.method(arg, ...)` after it calls a public method on what the
//                           call before returned (as AndroidJavaObject does). Args are literals
//                           ("text", 12, 3000L, 1.5, true, null), a static field (AdPlatform.admob),
//                           `activity` for the current activity, or `listener`: an object of the
//                           parameter's interface that prints each call it gets (as AndroidJavaProxy
//                           does). Short class names are looked up in the game's packages.
//   wait MS                 advance the clock MS milliseconds, running what falls due (and let
//                           work off the main thread, such as requests, run for up to a second)
//   pause | resume          press Home (the app gets ACTION_CLOSE_SYSTEM_DIALOGS, then the main
//                           activity pauses and stops), or bring the app back
//   screen                  print the current activity's views and the app's other windows
//                           (overlays, dialogs) with their ids and texts, and every row of a list
//   open Class              open an activity of the app by name, as a launcher would
//   tap ID|TEXT|CLASS       tap the view with that id, or else that text, or else of that class
//                           (the touch lands on such a view drawn over it, if any, and goes to the
//                           nearest clickable view from there up; a list row's to its list)
//   tap notification ID     tap the posted notification with that id in the shade
//   type ID TEXT            enter TEXT into the edit field with that id
//   back                    press the back button
//   notifications           print the posted notifications
//   clipboard               print the clipboard's text
//   push "title" "body"     have Firebase deliver a push message
// Lines starting with # are comments. The run ends at the end of the input. Started intents that
// are not the app's are printed with their data and extras (a chooser's with the intent in it).
// As on a device, a file:// address sent to another app fails (the app targets API 24 or newer).
// With the environment setting START_DATA=folder the app's data folder (files, shared preferences)
// is filled from that folder before the application is created and written back there at the end,
// as a device keeps it between launches; so are the runtime permissions that the user allowed (the
// folder's file runtime-permissions, which stays out of the data folder).
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.QueuedWork;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

// The notification and ad code run on the host's clock, so that `wait` moves their time too. The
// application is created lazily, so that the data folder can be filled first.
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = {"com.fendedex.game.wordguess.notify", "com.brinedor.adlib", "unnamed"})
public class UnityHost {
    private static final String[] PACKAGES = {"", "com.fendedex.game.wordguess.",
            "com.fendedex.game.wordguess.notify.", "com.fendedex.game.wordguess.ads.",
            "com.brinedor.adlib.", "com.brinedor.adlib.test_tools.", "com.brinedor.adlib.platforms."};
    private static final String ARGS = "((?:\"(?:[^\"\\\\]|\\\\.)*\"|[^\"()])*)";
    // the first call names its class, the next ones start with the dot
    private static final Pattern CALL = Pattern.compile("(?:([\\w.$]+?)\\.|\\.)(\\w+)\\(" + ARGS + "\\)");
    private static final Pattern ARG = Pattern.compile("\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,]+?)\\s*(,|$)");
    private static final Pattern FIELD = Pattern.compile("([A-Za-z_][\\w.$]*)\\.([A-Za-z_]\\w*)");
    /** The host device's Settings.Secure.ANDROID_ID. */
    private static final String ANDROID_ID = "5d2f0c81a7e94b36";
    private static final Object LISTENER = new Object();
    /** The file of the START_DATA folder that keeps the allowed runtime permissions, one a line. */
    private static final String PERMISSIONS = "runtime-permissions";

    private Application app;
    private ActivityController<? extends Activity> main;
    private boolean away;
    private Activity current;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private final Set<String> allowed = new TreeSet<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(UnityHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());   // the host's clock starts at today
        String device = System.getenv("START_DATA");
        Path dataDir = null;
        if (device != null && !device.isEmpty()) {
            // Robolectric's data folder for the package: <temp>/<package>-dataDir
            Properties config = new Properties();
            config.load(UnityHost.class.getResourceAsStream("/com/android/tools/test_config.properties"));
            dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(
                    config.getProperty("android_custom_package") + "-dataDir");
            if (Files.isDirectory(Path.of(device))) {
                copy(Path.of(device), dataDir);
                System.out.println("data restored from " + device);
            }
            Path kept = Path.of(device, PERMISSIONS);
            if (Files.isRegularFile(kept)) {
                allowed.addAll(Files.readAllLines(kept));
            }
        }
        app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + " created");
        if (!allowed.isEmpty()) {
            shadowOf(app).grantPermissions(allowed.toArray(new String[0]));
            System.out.println("permission still allowed " + String.join(", ", allowed));
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        if (app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            // as a device does for an app that targets API 24 or newer: a file:// Uri sent to
            // another app fails
            StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        current = main.get();
        shown.add(main);
        System.out.println("activity " + current.getClass().getName() + " resumed");
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    try {
                        run(line);
                    } finally {
                        settle();
                    }
                } catch (Throwable e) {
                    System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        } finally {
            if (dataDir != null) {
                QueuedWork.waitToFinish();   // shared preferences still being written
                copy(dataDir, Path.of(device));
                Files.write(Path.of(device, PERMISSIONS), allowed);
                System.out.println("data kept in " + device);
            }
        }
    }

    private void run(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "wait":
                long ms = Long.parseLong(words[1]);
                Thread.sleep(Math.min(ms, 1000));   // a second at most for work off the main thread
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                return;
            case "pause":
                // Home: the system closes its dialogs first, then the activity goes to the background
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                shadowOf(Looper.getMainLooper()).idle();
                main.pause().stop();
                away = true;
                return;
            case "resume":
                main.restart().resume();
                away = false;
                current = main.get();
                return;
            case "screen":
                System.out.println(current.getClass().getName());
                print(current.findViewById(android.R.id.content), "  ");
                for (View window : windows()) {
                    System.out.println("window type=" + ((WindowManager.LayoutParams) window.getLayoutParams()).type);
                    print(window, "  ");
                }
                return;
            case "open":
                current.startActivity(new Intent().setClassName(app, find(words[1]).getName()));
                return;
            case "tap":
                if (words[1].equals("notification")) {
                    tapNotification(Integer.parseInt(words[2]));
                    return;
                }
                String what = line.substring(4).trim();
                int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
                Hit hit = search(view -> id != 0 && view.getId() == id);
                if (hit == null) {
                    hit = search(view -> view instanceof TextView && what.contentEquals(((TextView) view).getText()));
                }
                if (hit == null) {
                    hit = search(view -> view.getClass().getSimpleName().equals(what));
                }
                if (hit == null) {
                    throw new IllegalArgumentException("no view " + what);
                }
                tap(hit);
                return;
            case "type":
                int field = app.getResources().getIdentifier(words[1], "id", app.getPackageName());
                Hit edit = search(view -> view instanceof EditText && view.getId() == field);
                if (edit == null) {
                    throw new IllegalArgumentException("no edit field " + words[1]);
                }
                ((EditText) edit.view).setText(words.length > 2 ? words[2] : "");
                return;
            case "back":
                current.onBackPressed();
                return;
            case "notifications":
                NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                for (StatusBarNotification posted : nm.getActiveNotifications()) {
                    Notification n = posted.getNotification();
                    System.out.println("  notification id=" + posted.getId()
                            + " title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                            + " ticker=" + n.tickerText + (n.contentView == null ? ""
                            : " layout=" + app.getResources().getResourceEntryName(n.contentView.getLayoutId())));
                }
                return;
            case "clipboard":
                ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                System.out.println("clipboard: " + (clip == null ? "empty" : clip.getItemAt(0).coerceToText(app)));
                return;
            case "push":
                List<Object> texts = args(line.substring(4).trim().replace("\" \"", "\",\""));
                System.out.println("delivered: " + FirebaseMessaging.deliver(app, (String) texts.get(0), (String) texts.get(1)));
                return;
            default:
                call(line);
        }
    }

    /** Class.method(args), then .method(args) on each result in turn; prints the last result. */
    private void call(String line) throws Exception {
        Matcher m = CALL.matcher(line);
        Class<?> type = null;
        Object target = null;
        for (int at = 0; ; at = m.end()) {
            if (!m.region(at, line.length()).lookingAt() || (at == 0) != (m.group(1) != null)) {
                throw new IllegalArgumentException("not a command: " + line.substring(at));
            }
            if (at == 0) {
                type = find(m.group(1));
            } else if (target == null) {
                throw new NullPointerException(m.group(2) + " called on null");
            } else {
                type = target.getClass();
            }
            Fit fit = fit(type, target == null, m.group(2), args(m.group(3)));
            fit.method.setAccessible(true);
            target = fit.method.invoke(target, fit.values);
            if (m.end() == line.length()) {
                System.out.println(fit.method.getReturnType() == void.class ? "ok" : "-> " + target);
                return;
            }
        }
    }

    private record Fit(Method method, Object[] values) {
    }

    /** The public method of that name whose parameters the arguments fit, with their values. */
    private Fit fit(Class<?> type, boolean statics, String name, List<Object> args) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && (!statics || Modifier.isStatic(method.getModifiers()))
                    && method.getParameterCount() == args.size()) {
                Object[] values = convert(method.getParameterTypes(), args);
                if (values != null) {
                    return new Fit(method, values);
                }
            }
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " with " + args.size() + " arguments");
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String prefix : PACKAGES) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    private List<Object> args(String text) throws Exception {
        List<Object> args = new ArrayList<>();
        Matcher m = ARG.matcher(text);
        while (!text.isBlank() && m.find() && m.end() > m.start()) {
            String a = m.group(1);
            Matcher field = FIELD.matcher(a);
            if (a.startsWith("\"")) {
                args.add(a.substring(1, a.length() - 1).replace("\\\"", "\"").replace("\\n", "\n"));
            } else if (a.equals("activity")) {
                args.add(current);
            } else if (a.equals("listener")) {
                args.add(LISTENER);
            } else if (a.equals("null")) {
                args.add(null);
            } else if (a.equals("true") || a.equals("false")) {
                args.add(Boolean.valueOf(a));
            } else if (field.matches()) {
                args.add(find(field.group(1)).getField(field.group(2)).get(null));
            } else if (a.endsWith("L")) {
                args.add(Long.valueOf(a.substring(0, a.length() - 1)));
            } else if (a.contains(".")) {
                args.add(Double.valueOf(a));
            } else {
                args.add(Long.valueOf(a));
            }
            if (m.group(2).isEmpty()) {
                break;
            }
        }
        return args;
    }

    /** Fits the literals to the parameter types, or null when they don't fit. */
    private Object[] convert(Class<?>[] types, List<Object> args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object a = args.get(i);
            Class<?> t = types[i];
            if (a == LISTENER) {
                if (!t.isInterface()) {
                    return null;
                }
                values[i] = Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, this::listen);
            } else if (a instanceof Number && (t == int.class || t == long.class || t == float.class || t == double.class)) {
                Number n = (Number) a;
                values[i] = t == int.class ? (Object) n.intValue() : t == long.class ? (Object) n.longValue()
                        : t == float.class ? (Object) n.floatValue() : (Object) n.doubleValue();
            } else if (a instanceof Boolean && t == boolean.class) {
                values[i] = a;
            } else if (a == null ? !t.isPrimitive() : t.isInstance(a)) {
                values[i] = a;
            } else {
                return null;
            }
        }
        return values;
    }

    /**
     * A listener's part, as a Unity AndroidJavaProxy plays it: prints each call; asked for a
     * Context it gives the current activity, for a boolean true, for a number 0, else null.
     */
    private Object listen(Object proxy, Method method, Object[] params) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == params[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
        }
        System.out.println("listener." + method.getName() + "(" + (params == null ? ""
                : Arrays.stream(params).map(String::valueOf).collect(Collectors.joining(", "))) + ")");
        Class<?> r = method.getReturnType();
        return r == boolean.class ? (Object) true : Context.class.isAssignableFrom(r) && r.isInstance(current) ? current
                : r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
    }

    /** Runs what is due, ends finished activities, then brings up any that was started. */
    private void settle() throws Exception {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> shownOne : new ArrayList<>(shown)) {
            if (shownOne != main && shownOne.get().isFinishing()) {
                // as on a device, a finished activity is destroyed
                shown.remove(shownOne);
                shownOne.pause().stop().destroy();
                current = shown.get(shown.size() - 1).get();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (cls.isInstance(main.get())) {
                    if (away) {
                        main.restart();   // the app comes to the front (a tapped notification)
                    }
                    main.newIntent(intent);
                    if (away) {
                        main.resume();
                        away = false;
                    }
                    current = main.get();
                } else {
                    ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
                    shown.add(started);
                    current = started.get();
                }
                System.out.println("activity " + cls.getName() + " shown");
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // the user allows what the app asks for
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                allowed.addAll(Arrays.asList(names));
                System.out.println("permission allowed " + String.join(", ", names));
            } else {
                System.out.println("started " + describe(intent));
            }
        }
    }

    /** An intent with its data and extras; for a chooser, the intent in it is told the same way. */
    private static String describe(Intent intent) {
        Bundle extras = intent.getExtras();
        Intent chosen = Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : null;
        return intent + (intent.getData() == null ? "" : " data=" + intent.getDataString())
                + (extras == null ? "" : " extras=" + extras) + (chosen == null ? "" : "\n  chooser of " + describe(chosen));
    }

    /** The shade's part: a tap sends the notification's content intent and drops an auto-cancel one. */
    private void tapNotification(int id) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : nm.getActiveNotifications()) {
            if (posted.getId() == id) {
                posted.getNotification().contentIntent.send();
                if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(posted.getTag(), id);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no notification " + id);
    }

    /** The app's windows besides the activities' own: overlays such as the system-alert card, dialogs. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** A view found on screen; in a list row, the list and the row's position too. */
    private record Hit(View view, AbsListView list, View row, int position) {
    }

    /**
     * The first view that is wanted, in the current activity, then in the other windows; where a
     * wanted view drawn later covers its middle, the touch lands on that one, as on a device.
     */
    private Hit search(Predicate<View> wanted) {
        List<View> roots = new ArrayList<>(List.of(current.getWindow().getDecorView()));
        roots.addAll(windows());
        List<Hit> hits = new ArrayList<>();
        for (View root : roots) {
            search(root, wanted, null, null, -1, hits);
        }
        Hit top = hits.isEmpty() ? null : hits.get(0);
        Rect area = new Rect();
        Rect over = new Rect();
        if (top != null && top.view.getGlobalVisibleRect(area)) {
            for (Hit hit : hits) {
                if (hit.view.getGlobalVisibleRect(over) && over.contains(area.centerX(), area.centerY())) {
                    top = hit;   // drawn in this order, so the last one is on top
                }
            }
        }
        return top;
    }

    /** Adds the wanted views in the order they are drawn. */
    private static void search(View view, Predicate<View> wanted, AbsListView list, View row, int position, List<Hit> hits) {
        if (wanted.test(view)) {
            hits.add(new Hit(view, list, row, position));
        }
        List<View> children = children(view);
        for (int i = 0; i < children.size(); i++) {
            if (view instanceof AbsListView) {
                search(children.get(i), wanted, (AbsListView) view, children.get(i), i, hits);
            } else {
                search(children.get(i), wanted, list, row, position, hits);
            }
        }
    }

    /** A touch goes to the nearest clickable view from the one found up; in a list, to the row. */
    private static void tap(Hit hit) {
        for (View view = hit.view; view != null && view != hit.row; ) {
            if (view.isClickable()) {
                view.performClick();
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (hit.list != null) {
            hit.list.performItemClick(hit.row, hit.position, hit.list.getItemIdAtPosition(hit.position));
        } else {
            hit.view.performClick();
        }
    }

    /** A view's children; a list's are its rows, also those below the screen, as a user scrolls to them. */
    private static List<View> children(View view) {
        List<View> children = new ArrayList<>();
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                int shownAt = i - list.getFirstVisiblePosition();
                children.add(shownAt >= 0 && shownAt < list.getChildCount() ? list.getChildAt(shownAt)
                        : list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return children;
    }

    private void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" id=").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(" hidden");
        }
        System.out.println(line);
        for (View child : children(view)) {
            print(child, indent + "  ");
        }
    }

    /** Copies a folder's files into another, over those of the same name. */
    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (file.equals(from.resolve(PERMISSIONS))) {
                    continue;   // the system's, not the app's
                }
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
