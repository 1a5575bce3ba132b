// Stand-in for the Unity engine's side of the game: starts the app under Robolectric (the Android
// host) and plays the game's part from standard input, one command a line:
//   Class.method(arg, ...)  call a public static method as Unity's bridge does; args are literals
//                           ("text", 12, 3000L, 1.5, true, null) or `activity` for the current
//                           activity. Short class names are looked up in the game's packages.
//   wait MS                 advance the clock MS milliseconds, running what falls due (and let
//                           work off the main thread, such as requests, run for up to a second)
//   pause | resume          send the main activity to the background, or bring it back
//   screen                  print the current activity's views with their ids and texts
//   open Class              open an activity of the app by name, as a launcher would
//   tap ID|TEXT             tap the current activity's view with that id, or else with that text
//   back                    press the back button
//   notifications           print the posted notifications
//   push "title" "body"     have Firebase deliver a push message
// Lines starting with # are comments. The run ends at the end of the input.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The notification and ad code run on the host's clock, so that `wait` moves their time too.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.fendedex.game.wordguess.notify", "com.brinedor.adlib", "unnamed"})
public class UnityHost {
    private static final String[] PACKAGES = {"", "com.fendedex.game.wordguess.",
            "com.fendedex.game.wordguess.notify.", "com.fendedex.game.wordguess.ads.",
            "com.brinedor.adlib.", "com.brinedor.adlib.test_tools."};
    private static final Pattern CALL = Pattern.compile("([\\w.$]+)\\.(\\w+)\\((.*)\\)");
    private static final Pattern ARG = Pattern.compile("\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,]+?)\\s*(,|$)");

    private Application app;
    private ActivityController<? extends Activity> main;
    private Activity current;
    private final Deque<Activity> shown = new ArrayDeque<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(UnityHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());   // the host's clock starts at today
        app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + " created");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        current = main.get();
        shown.push(current);
        System.out.println("activity " + current.getClass().getName() + " resumed");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(line);
            } catch (Throwable e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
        }
    }

    private void run(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        switch (words[0]) {
            case "wait":
                long ms = Long.parseLong(words[1]);
                Thread.sleep(Math.min(ms, 1000));   // a second at most for work off the main thread
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                return;
            case "pause":
                main.pause().stop();
                return;
            case "resume":
                main.restart().resume();
                current = main.get();
                return;
            case "screen":
                System.out.println(current.getClass().getName());
                print(current.findViewById(android.R.id.content), "  ");
                return;
            case "open":
                current.startActivity(new Intent().setClassName(app, find(words[1]).getName()));
                return;
            case "tap":
                View view = current.findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
                if (view == null) {
                    view = withText(current.getWindow().getDecorView(), words[1]);
                }
                if (view == null) {
                    throw new IllegalArgumentException("no view " + words[1]);
                }
                View row = view;
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (row.getParent() instanceof AdapterView) {
                    // a list row: the list handles the tap
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                return;
            case "back":
                current.onBackPressed();
                return;
            case "notifications":
                NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    System.out.println("  notification title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                            + " ticker=" + n.tickerText + (n.contentView == null ? ""
                            : " layout=" + app.getResources().getResourceEntryName(n.contentView.getLayoutId())));
                }
                return;
            case "push":
                List<Object> texts = args(words.length > 1 ? words[1].replace("\" \"", "\",\"") : "");
                System.out.println("delivered: " + FirebaseMessaging.deliver(app, (String) texts.get(0), (String) texts.get(1)));
                return;
            default:
                call(line);
        }
    }

    private void call(String line) throws Exception {
        Matcher m = CALL.matcher(line);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a command: " + line);
        }
        List<Object> args = args(m.group(3));
        for (Method method : find(m.group(1)).getMethods()) {
            if (method.getName().equals(m.group(2)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                Object[] values = convert(method.getParameterTypes(), args);
                if (values != null) {
                    Object result = method.invoke(null, values);
                    System.out.println(method.getReturnType() == void.class ? "ok" : "-> " + result);
                    return;
                }
            }
        }
        throw new NoSuchMethodException(m.group(1) + "." + m.group(2) + " with " + args.size() + " arguments");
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

    private List<Object> args(String text) {
        List<Object> args = new ArrayList<>();
        Matcher m = ARG.matcher(text);
        while (!text.isBlank() && m.find() && m.end() > m.start()) {
            String a = m.group(1);
            if (a.startsWith("\"")) {
                args.add(a.substring(1, a.length() - 1).replace("\\\"", "\"").replace("\\n", "\n"));
            } else if (a.equals("activity")) {
                args.add(current);
            } else if (a.equals("null")) {
                args.add(null);
            } else if (a.equals("true") || a.equals("false")) {
                args.add(Boolean.valueOf(a));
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
    private static Object[] convert(Class<?>[] types, List<Object> args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object a = args.get(i);
            Class<?> t = types[i];
            if (a instanceof Number && (t == int.class || t == long.class || t == float.class || t == double.class)) {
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

    /** Runs what is due, goes back from finished activities, then brings up any that was started. */
    private void settle() throws Exception {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        while (shown.size() > 1 && shown.peek().isFinishing()) {
            shown.pop();
            current = shown.peek();
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (cls.isInstance(main.get())) {
                    main.newIntent(intent);
                    current = main.get();
                } else {
                    current = Robolectric.buildActivity(cls, intent).setup().get();
                    shown.push(current);
                }
                System.out.println("activity " + cls.getName() + " shown");
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // the user allows what the app asks for
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                System.out.println("permission allowed " + String.join(", ", names));
            } else {
                System.out.println("started " + intent);
            }
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
