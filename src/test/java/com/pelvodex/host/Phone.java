package com.pelvodex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The system's part of a phone, around an app that Robolectric runs: it launches the manifest's
 * LAUNCHER activity, keeps the back stack of the activities that the app starts (results handed back
 * on finish to the activity or fragment that asked), starts and binds the app's services ({@link Services}),
 * delivers broadcasts to the manifest's receivers (Robolectric delivers them to the ones registered in
 * code), answers permission requests as a user who allows them, installs and removes packages ({@link Installer}), brings another
 * installed app's activity that the app starts to the front (until back), plays the overlay and usage-access
 * settings screens and keeps the usage stats, has a storage card, keeps the notifications, lets time pass,
 * and takes the user's
 * commands, one a line (see README, "Run the app"). It holds no logic of the app's.
 */
public final class Phone {
    private static final long SLICE_MS = 100;
    private static final Pattern FRAMEWORK =
            Pattern.compile("(org\\.robolectric|org\\.junit|android|com\\.android|java|javax|jdk|sun|com\\.pelvodex\\.host)\\.");
    /** The platform's runtime ("dangerous") permissions: granted only when the user allows a request. */
    private static final Set<String> RUNTIME = android(
            "READ_CALENDAR", "WRITE_CALENDAR", "CAMERA", "READ_CONTACTS", "WRITE_CONTACTS", "GET_ACCOUNTS",
            "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "ACCESS_BACKGROUND_LOCATION", "ACCESS_MEDIA_LOCATION",
            "RECORD_AUDIO", "READ_PHONE_STATE", "READ_PHONE_NUMBERS", "CALL_PHONE", "ANSWER_PHONE_CALLS",
            "READ_CALL_LOG", "WRITE_CALL_LOG", "ADD_VOICEMAIL", "USE_SIP", "PROCESS_OUTGOING_CALLS", "BODY_SENSORS",
            "SEND_SMS", "RECEIVE_SMS", "READ_SMS", "RECEIVE_WAP_PUSH", "RECEIVE_MMS", "READ_EXTERNAL_STORAGE",
            "WRITE_EXTERNAL_STORAGE", "ACTIVITY_RECOGNITION", "READ_MEDIA_IMAGES", "READ_MEDIA_VIDEO",
            "READ_MEDIA_AUDIO", "NEARBY_WIFI_DEVICES", "BLUETOOTH_SCAN", "BLUETOOTH_CONNECT", "BLUETOOTH_ADVERTISE");
    /** Special and system permissions: an app from a market gets none of them at install nor by a request. */
    private static final Set<String> NOT_GRANTED = android(
            "SYSTEM_ALERT_WINDOW", "WRITE_SETTINGS", "REQUEST_INSTALL_PACKAGES", "MANAGE_EXTERNAL_STORAGE",
            "PACKAGE_USAGE_STATS", "INSTALL_PACKAGES", "DELETE_PACKAGES", "WRITE_SECURE_SETTINGS", "READ_LOGS",
            "MOUNT_UNMOUNT_FILESYSTEMS", "CLEAR_APP_CACHE", "CHANGE_COMPONENT_ENABLED_STATE", "MANAGE_DOCUMENTS");
    private static final Pattern EXTRA = Pattern.compile("^[A-Za-z_][A-Za-z0-9_.]*=.*");

    private enum State { CREATED, STARTED, RESUMED, STOPPED }

    /** An activity on the back stack. */
    private static final class Record {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        Activity resultTo;
        int requestCode = -1;
        /** The part of resultTo that asked (a fragment's who), or null for the activity itself. */
        String resultWho;
        /** CREATED (onCreate only), STARTED (started, or paused), RESUMED, STOPPED. */
        State state = State.CREATED;

        Record(ActivityController<? extends Activity> controller) {
            this.controller = controller;
            this.activity = controller.get();
        }
    }

    private final Application app;
    private final PrintStream out;
    private final Services services;
    private final Installer installer;
    private final List<Record> stack = new ArrayList<>();
    /** The activity of another installed app that the market started: in front of the market until back; null when the market is. */
    private ActivityInfo front;
    /** The usage stats that the system keeps of each app that was in front since the phone started (see {@link #recordUsage}). */
    private final Map<String, UsageStats> usage = new HashMap<>();
    private final long started = System.currentTimeMillis();
    private final Set<Object> answeredRequests = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<String> manifestReceivers = new HashSet<>();
    private final Set<String> declaredPermissions = new HashSet<>();
    private int toastsSeen;
    private int broadcastsSeen;
    private BufferedImage cameraPicture;
    private android.graphics.Canvas display;
    /** The picture that the gallery gives to the next pick, or null. */
    private Uri picked;
    /** The receivers registered in code that the phone has looked at (see {@link #receiversOf}). */
    private final Set<BroadcastReceiver> receiversSeen = Collections.newSetFromMap(new IdentityHashMap<>());

    public Phone(Application app, PrintStream out) {
        this.app = app;
        this.out = out;
        this.services = new Services(app, this);
        this.installer = new Installer(app, this);
        Services.current = services;
        shadowOf(app).checkActivities(false);
        takeOverManifestReceivers();
        receiversOf(null);
        grantAtInstall();
        // the market's own icon, which the package manager gives as it gives each installed package its icon
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        installSettings();
        insertSim();
        mountStorage();
    }

    /**
     * The phone's wall clock (the framework's, which starts at 0 under Robolectric) set to the computer's
     * date and time; from then on it moves as the phone's time passes. Before the app is created.
     */
    public static void setClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** The phone's storage, a card mounted: 8 GB inside, 16 GB on the card, part of each in use. */
    private static void mountStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(),
                2048 * 1024, 1200 * 1024, 1200 * 1024);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                4096 * 1024, 3000 * 1024, 3000 * 1024);
    }

    /** The system's settings app, with the usage-access screen that an app looks for before it sends the user there. */
    private void installSettings() {
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        settings.versionCode = android.os.Build.VERSION.SDK_INT;
        settings.versionName = android.os.Build.VERSION.RELEASE;
        settings.applicationInfo = new ApplicationInfo();
        settings.applicationInfo.packageName = settings.packageName;
        settings.applicationInfo.nonLocalizedLabel = "Settings";
        settings.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
        settings.applicationInfo.sourceDir = "/system/priv-app/Settings/Settings.apk";
        settings.applicationInfo.publicSourceDir = settings.applicationInfo.sourceDir;
        shadowOf(app.getPackageManager()).installPackage(settings);
        shadowOf(app.getPackageManager()).setApplicationIcon(settings.packageName, app.getPackageManager().getDefaultActivityIcon());
        ComponentName usageAccess = new ComponentName(settings.packageName, "com.android.settings.Settings$UsageAccessSettingsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(usageAccess);
        IntentFilter filter = new IntentFilter(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(usageAccess, filter);
    }

    /** The phone has a SIM card of a mobile network (country 460, network 00), as phones do, and a user agent. */
    private void insertSim() {
        // Android's runtime sets its default user agent; the JVM has none.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE
                    + "; " + android.os.Build.MODEL + " Build/" + android.os.Build.ID + ")");
        }
        android.telephony.TelephonyManager tm =
                (android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        org.robolectric.shadows.ShadowTelephonyManager sim = shadowOf(tm);
        sim.setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        sim.setSubscriberId("460001234567890");
        sim.setSimOperator("46000");
        sim.setNetworkOperator("46000");
        sim.setLine1Number("13800000000");
        sim.setDeviceId("860000000000001");
    }

    /**
     * An app made for the run installed, with its APK (a file of 2 KB), as the package manager holds
     * it; the market's own package, installed already, only gets its APK.
     */
    public static void install(String packageName, int versionCode, String label) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File base = File.createTempFile("base", ".apk");
        base.deleteOnExit();
        Files.write(base.toPath(), new byte[2048]);
        boolean own = packageName.equals(app.getPackageName());
        PackageInfo p = own ? shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(packageName) : new PackageInfo();
        if (!own) {
            p.packageName = packageName;
            p.versionCode = versionCode;
            p.versionName = versionCode + ".0";
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = packageName;
            p.applicationInfo.nonLocalizedLabel = label;
        }
        p.applicationInfo.sourceDir = base.getAbsolutePath();
        p.applicationInfo.publicSourceDir = base.getAbsolutePath();
        if (!own) {
            shadowOf(app.getPackageManager()).installPackage(p);
            shadowOf(app.getPackageManager()).setApplicationIcon(packageName, app.getPackageManager().getDefaultActivityIcon());
        }
    }

    private static Set<String> android(String... names) {
        Set<String> set = new HashSet<>();
        for (String name : names) {
            set.add("android.permission." + name);
        }
        return set;
    }

    /** The manifest's permissions that a phone grants when it installs the app: all but runtime and special ones. */
    private void grantAtInstall() {
        try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                declaredPermissions.addAll(Arrays.asList(requested));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (String permission : declaredPermissions) {
            if (!RUNTIME.contains(permission) && !NOT_GRANTED.contains(permission)) {
                shadowOf(app).grantPermissions(permission);
            }
        }
        // usage access (the app op of PACKAGE_USAGE_STATS) only once the user allows it in the settings
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
    }

    // ---------------------------------------------------------------- the user's commands

    /** Reads commands until {@code quit} or the end of the input. */
    public void run(BufferedReader in) throws IOException {
        settle();
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Throwable t) {
                crash(t);
            }
            out.flush();
        }
        out.flush();
    }

    private void command(String line) throws Exception {
        int space = line.indexOf(' ');
        String verb = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).strip();
        switch (verb) {
            case "screen":
                screen();
                break;
            case "click":
            case "longclick":
                View view = Screen.find(windows(), unquote(rest));
                if (view == null) {
                    out.println("! no visible view " + rest);
                    break;
                }
                String refused = Screen.click(view, verb.equals("longclick"));
                if (refused != null) {
                    out.println(refused);
                }
                // the finger's tap takes a moment of the phone's time: the display draws its next frame,
                // after which the click that the view posted on the lifted finger runs
                guard(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)));
                settle();
                break;
            case "scroll":
                scroll(rest);
                break;
            case "type":
                type(rest);
                break;
            case "back":
                back();
                break;
            case "wait":
                pass(Math.round(Double.parseDouble(rest) * 1000));
                break;
            case "shot":
                Screen.shot(app, windows(), rest);
                out.println("saved " + new File(rest).getAbsolutePath());
                break;
            case "notifications":
                notifications();
                break;
            case "usage":
                usage();
                break;
            case "tapnotification":
                tapNotification(Integer.parseInt(rest));
                break;
            case "camera":
                cameraPicture = ImageIO.read(new File(rest));
                if (cameraPicture == null) {
                    out.println("! not a picture: " + rest);
                    break;
                }
                out.println("frames to " + PhoneCamera.frame(cameraPicture) + " open camera preview(s)");
                settle();
                break;
            case "pick":
                pick(rest);
                break;
            case "intent":
                fromOutside(parseIntent(rest));
                break;
            case "broadcast":
                app.sendBroadcast(parseIntent(rest));
                settle();
                break;
            case "push":
                push(rest);
                break;
            case "install":
                try (java.io.InputStream apk = new java.io.FileInputStream(unquote(rest))) {
                    PackageInfo p = installer.install(apk, rest);
                    if (p != null) {
                        out.println("installed " + p.packageName + " " + p.versionCode + " (" + p.versionName + ")");
                    }
                }
                settle();
                break;
            default:
                out.println("! unknown command " + verb
                        + " (screen, click, longclick, scroll, type, back, wait, shot, notifications, tapnotification,"
                        + " camera, pick, intent, broadcast, push, install, usage, quit)");
        }
    }

    private void screen() {
        Record top = top();
        if (front != null) {
            out.println("(another app in front: " + label(front) + ", " + front.packageName + "/" + front.name + ")");
        } else if (top == null) {
            out.println("(no activity: the home screen)");
        } else {
            out.println(top.activity.getClass().getName());
            StringBuilder tree = new StringBuilder();
            for (View root : windows()) {
                Screen.tree(root, 1, tree);
            }
            out.print(tree);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            ShadowToast shadow = Shadow.extract(toast);
            View custom = toast.getView();
            if (custom != null) {
                StringBuilder tree = new StringBuilder();
                Screen.tree(custom, 1, tree);
                out.print("toast:\n" + tree);
            } else {
                out.println("toast: " + ReflectionHelpers.getField(shadow, "text"));
            }
        }
    }

    /** {@code push FILE PATH}: the computer's file copied to PATH on the phone's storage (from its root; a folder keeps the name). */
    private void push(String rest) throws IOException {
        String[] parts = splitFirst(rest);
        File to = new File(android.os.Environment.getExternalStorageDirectory(), unquote(parts[1].strip()));
        if (parts[1].endsWith("/") || to.isDirectory()) {
            to = new File(to, new File(parts[0]).getName());
        }
        to.getParentFile().mkdirs();
        Files.copy(new File(parts[0]).toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        out.println("pushed " + to.getAbsolutePath());
    }

    /** {@code X down} or {@code X up}: a finger swipes across the scrolling view X, or the innermost one that holds X. */
    private void scroll(String rest) {
        String[] parts = splitFirst(rest);
        int direction = parts[1].equals("up") ? -1 : parts[1].equals("down") ? 1 : 0;
        View view = direction == 0 ? null : Screen.find(windows(), parts[0]);
        if (view == null) {
            out.println(direction == 0 ? "! scroll X down, or scroll X up" : "! no visible view " + parts[0]);
            return;
        }
        View scrolling = view.canScrollVertically(direction) ? view : Screen.scrolling(view.getParent(), direction);
        if (scrolling == null) {
            out.println("! nothing scrolls further " + parts[1] + " at " + Screen.describe(view));
            // the finger swipes all the same, over the list or scroll view that holds X: at its end it hears the swipe
            // (a list may load its next page); over a short X alone the move would stay within the slop, a tap
            scrolling = Screen.scrollingView(view);
        }
        // the swipe takes the phone's time that its events tell, as a wait does
        Screen.swipe(scrolling, direction, this::pass);
        settle();
    }

    /** The gallery gives the picture to the app's next pick (ACTION_PICK); it lies in the phone's Pictures folder. */
    private void pick(String rest) throws IOException {
        File picture = new File(unquote(rest));
        if (!picture.isFile() || ImageIO.read(picture) == null) {
            out.println("! not a picture: " + rest);
            return;
        }
        File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File copy = new File(pictures, picture.getName());
        Files.copy(picture.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        picked = PhoneGallery.add(copy);
        out.println("the gallery gives " + copy + " to the next pick");
    }

    private void type(String rest) {
        String[] parts = splitFirst(rest);
        View view = Screen.find(windows(), parts[0]);
        if (!(view instanceof TextView)) {
            out.println("! no visible edit field " + parts[0]);
            return;
        }
        TextView field = (TextView) view;
        field.requestFocus();
        field.setText(parts[1]);
        if (field instanceof android.widget.EditText) {
            ((android.widget.EditText) field).setSelection(field.length());
        }
        settle();
    }

    /** The back key, down and up, to the top window that can take focus (not one marked FLAG_NOT_FOCUSABLE). */
    private void back() {
        if (front != null) {
            // the other app's activity finishes: the market comes back to the front
            event("* " + label(front) + " (" + front.packageName + ") closes: back to " + app.getPackageName());
            front = null;
            Record top = top();
            if (top != null) {
                guard(() -> bringBack(top));
            }
            settle();
            return;
        }
        List<View> windows = windows();
        if (windows.isEmpty()) {
            out.println("(no activity: the home screen)");
            return;
        }
        View root = windows.get(windows.size() - 1);
        for (int i = windows.size() - 1; i > 0 && !focusable(root); i--) {
            root = windows.get(i - 1);
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        settle();
    }

    private static boolean focusable(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        return !(lp instanceof WindowManager.LayoutParams)
                || (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
    }

    private void notifications() {
        StatusBarNotification[] shown = notificationManager().getActiveNotifications();
        if (shown.length == 0) {
            out.println("(no notifications)");
        }
        for (int i = 0; i < shown.length; i++) {
            Notification n = shown[i].getNotification();
            StringBuilder s = new StringBuilder().append(i + 1).append(". id=").append(shown[i].getId());
            if (shown[i].getTag() != null) {
                s.append(" tag=").append(shown[i].getTag());
            }
            appendExtra(s, n, Notification.EXTRA_TITLE);
            appendExtra(s, n, Notification.EXTRA_TEXT);
            if (n.tickerText != null) {
                s.append(" ticker=\"").append(n.tickerText).append('"');
            }
            int max = n.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
            if (max > 0) {
                s.append(" progress=").append(n.extras.getInt(Notification.EXTRA_PROGRESS)).append('/').append(max);
            }
            if ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                s.append(" [ongoing]");
            }
            out.println(s);
        }
    }

    /** The usage stats of the last minute, as an app with usage access reads them: the app used last first. */
    private void usage() {
        long now = System.currentTimeMillis();
        List<UsageStats> stats = new ArrayList<>(app.getSystemService(UsageStatsManager.class)
                .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now));
        if (stats.isEmpty()) {
            out.println("(no usage stats: the market has no usage access)");
        }
        stats.sort((a, b) -> Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed()));
        for (UsageStats each : stats) {
            out.println(each.getPackageName() + " last used " + (now - each.getLastTimeUsed()) / 1000 + " s ago");
        }
    }

    private static void appendExtra(StringBuilder s, Notification n, String key) {
        CharSequence value = n.extras.getCharSequence(key);
        if (value != null) {
            s.append(" \"").append(value).append('"');
        }
    }

    private void tapNotification(int number) throws PendingIntent.CanceledException {
        StatusBarNotification[] shown = notificationManager().getActiveNotifications();
        if (number < 1 || number > shown.length) {
            out.println("! no notification " + number);
            return;
        }
        StatusBarNotification sbn = shown[number - 1];
        Notification n = sbn.getNotification();
        if (n.contentIntent == null) {
            out.println("! notification " + number + " has no content intent");
            return;
        }
        ShadowPendingIntent pending = shadowOf(n.contentIntent);
        if (pending.isActivity()) {
            // as the system does; the shadow's send() would record the start twice
            for (Intent intent : pending.getSavedIntents()) {
                launchFromHome(new Intent(intent));
            }
        } else {
            n.contentIntent.send();
        }
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notificationManager().cancel(sbn.getTag(), sbn.getId());
        }
        settle();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** {@code ACTION-or-CLASS [URI] [key=value ...]}; values 12 and true are int and boolean, 12L long, "12" a string. */
    private Intent parseIntent(String rest) {
        List<String> words = words(rest);
        if (words.isEmpty()) {
            throw new IllegalArgumentException("an action or class is needed");
        }
        Intent intent = new Intent();
        String target = words.get(0);
        String className = target.startsWith(".") ? app.getPackageName() + target : target;
        if (isComponent(className)) {
            intent.setClassName(app.getPackageName(), className);
        } else {
            intent.setAction(target);
        }
        for (String word : words.subList(1, words.size())) {
            int eq = word.indexOf('=');
            if (!EXTRA.matcher(word).matches()) {
                intent.setData(Uri.parse(word));
                continue;
            }
            String key = word.substring(0, eq);
            String value = word.substring(eq + 1);
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                intent.putExtra(key, value.substring(1, value.length() - 1));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.matches("-?\\d+L")) {
                intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private boolean isComponent(String className) {
        PackageManager pm = app.getPackageManager();
        ComponentName name = new ComponentName(app.getPackageName(), className);
        try {
            pm.getActivityInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // not an activity
        }
        try {
            pm.getServiceInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // not a service
        }
        try {
            pm.getReceiverInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An intent that another app or the system sends: to an exported activity, else a service. */
    private void fromOutside(Intent intent) {
        ActivityInfo activity = resolveActivity(intent);
        if (activity != null) {
            if (!activity.exported) {
                out.println("! not exported: " + activity.name);
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            guard(() -> launch(intent, null, -1, null));
            settle();
            return;
        }
        ComponentName service = services.resolve(intent);
        if (service != null) {
            services.start(intent);
            settle();
            return;
        }
        out.println("! nothing in the app takes " + intent);
    }

    // ---------------------------------------------------------------- the system's part

    /** Launches the activity that the manifest marks MAIN/LAUNCHER, as the home screen does. */
    public void launchHome() {
        Intent home = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (home == null) {
            throw new IllegalStateException("the manifest has no LAUNCHER activity");
        }
        launchFromHome(home);
        // From here the display draws in the phone's time (as it passes): an endless animation waits for it.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    /** Launches the given intent as the home screen does, then lets the phone settle. */
    public void launchFromHome(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        guard(() -> launch(intent, null, -1, null));
        settle();
    }

    /** Lets {@code millis} of the phone's time pass: the main looper runs, the app's threads run for real. */
    public void pass(long millis) {
        for (long passed = 0; passed < millis; passed += SLICE_MS) {
            long slice = Math.min(SLICE_MS, millis - passed);
            try {
                Thread.sleep(slice);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            guard(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice)));
            guard(this::draw);
            if (cameraPicture != null) {
                guard(() -> PhoneCamera.frame(cameraPicture));
            }
            settle();
        }
    }

    /** The display draws the windows on it: a view that moves by its Scroller as it draws (a page change) moves on. */
    private void draw() {
        if (!org.robolectric.shadows.ShadowView.useRealGraphics()) {
            return; // Robolectric's legacy graphics draw no pixels (and fail on a bitmap drawn past a bitmap's edge)
        }
        if (display == null) {
            android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
            display = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
                    android.graphics.Bitmap.Config.ARGB_8888));
        }
        for (View root : windows()) {
            // as a display, which draws a window only after its layout pass: one whose views asked for layout
            // (a list told of new data) keeps its last frame until its traversal lays it out
            if (root.getWidth() > 0 && root.getHeight() > 0 && !root.isLayoutRequested()) {
                // at the frame's time, as the window's own draw sets it, so a view's animation moves on
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(display);
            }
        }
    }

    /** Runs what is due on the main thread and does the system's part, until nothing more happens. */
    public void settle() {
        for (int round = 0; round < 100; round++) {
            guard(this::recordUsage);
            guard(() -> shadowOf(Looper.getMainLooper()).idle());
            boolean changed = false;
            try {
                changed |= deliverToManifestReceivers();
                changed |= launchStarted();
                changed |= finishFinishing();
                changed |= answerPermissions();
                changed |= services.reapStopped();
            } catch (Throwable t) {
                crash(t);
                changed = true;
            }
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    private Record top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The top activity, or null on the home screen. */
    public Activity topActivity() {
        Record top = top();
        return top == null ? null : top.activity;
    }

    private List<View> windows() {
        return front != null ? new ArrayList<>() : Screen.windows(topActivity());
    }

    private boolean launchStarted() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the system's permission dialog: answered by answerPermissions
            }
            Record caller = top();
            int requestCode = -1;
            String who = null;
            if (caller != null) {
                // the for-result list is the instrumentation's, shared by all activities
                ShadowActivity shadow = shadowOf(caller.activity);
                ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent == intent) {
                    shadow.getNextStartedActivityForResult();
                    requestCode = forResult.requestCode;
                    // who asked (a fragment's who, else null): the system hands the result back to it
                    who = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(
                            Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()),
                            "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, intent)), "target");
                }
            }
            Intent started = intent;
            int code = requestCode;
            String resultWho = who;
            guard(() -> launch(started, caller == null ? null : caller.activity, code, resultWho));
            changed = true;
        }
        return changed;
    }

    private ActivityInfo resolveActivity(Intent intent) {
        PackageManager pm = app.getPackageManager();
        if (intent.getComponent() != null) {
            if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
                return null; // another installed app's activity: that app runs it
            }
            try {
                return pm.getActivityInfo(intent.getComponent(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return ri == null || ri.activityInfo == null
                || !app.getPackageName().equals(ri.activityInfo.packageName) ? null : ri.activityInfo;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Activity caller, int requestCode, String who) throws ClassNotFoundException {
        if (Installer.takes(intent)) {
            installer.handle(intent);
            return;
        }
        ActivityInfo info = resolveActivity(intent);
        if (info == null && systemScreen(intent, caller, requestCode, who)) {
            return;
        }
        ActivityInfo other = info == null ? otherApp(intent) : null;
        if (other != null) {
            toBackground(top());
            front = other;
            event("* " + label(other) + " (" + other.packageName + "/" + other.name + ") opens in front of "
                    + app.getPackageName() + " (back returns)");
            recordUsage();
            return;
        }
        if (info == null) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                event("! no activity in the manifest for " + intent);
            } else {
                event("* to another app: " + intent.toUri(0));
            }
            return;
        }
        intent.setComponent(new ComponentName(info.packageName, info.name));
        front = null; // the market's activity comes in front of another app's
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(top(), false);
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && top() != null
                && intent.getComponent().equals(app.getPackageManager().getLaunchIntentForPackage(info.packageName).getComponent())) {
            bringBack(top()); // the launcher's intent brings the app's task, which runs, to the front as it is
            return;
        }
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = singleTask || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        Record existing = null;
        for (Record r : stack) {
            if (r.activity.getClass().getName().equals(info.name) && !r.activity.isFinishing()) {
                existing = r;
            }
        }
        if (existing != null && (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            while (top() != existing) {
                remove(top(), false);
            }
            if (singleTop) {
                newIntent(existing, intent);
                return;
            }
            remove(existing, false);
        } else if (existing != null && existing == top() && singleTop) {
            newIntent(existing, intent);
            return;
        }
        Record below = top();
        if (below != null && below.state == State.RESUMED) {
            below.controller.pause();
            below.state = State.STARTED;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        Record record = new Record(Robolectric.buildActivity(type, intent));
        record.resultTo = requestCode >= 0 ? caller : null;
        record.requestCode = requestCode;
        record.resultWho = who;
        stack.add(record);
        try {
            record.controller.create();
            if (!record.activity.isFinishing()) {
                record.controller.start();
                record.state = State.STARTED;
                record.controller.postCreate(null).resume().visible();
                if (!record.activity.isFinishing()) {
                    if (record.activity.getWindow().getDecorView().getViewRootImpl() == null) {
                        // a display that draws in the phone's time (a paused Choreographer) attaches the window at its next frame
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
                    }
                    // the system gives no focus to an activity that finished while it came up
                    record.controller.windowFocusChanged(true);
                }
                record.state = State.RESUMED;
            }
            receiversOf(record.activity);
        } catch (Throwable t) {
            // the app crashed in its lifecycle: the activity goes, the one below comes back
            crash(t);
            stack.remove(record);
            if (below != null && stack.contains(below)) {
                guard(() -> bringBack(below));
            }
            return;
        }
        if (below != null && below.state == State.STARTED && stack.contains(below) && !record.activity.isFinishing()) {
            below.controller.saveInstanceState(new Bundle()).stop();
            below.state = State.STOPPED;
        }
    }

    /**
     * A screen of the system's that the user answers: the overlay settings (the user allows the app to draw
     * over other apps) and the gallery's pick (the picture that {@code pick} named). The caller goes to the
     * background, gets the answer (the activity, or its fragment that asked) and comes back. False for an
     * intent that no such screen takes.
     */
    private boolean systemScreen(Intent intent, Activity caller, int requestCode, String who) {
        int resultCode = Activity.RESULT_CANCELED;
        Intent data = null;
        if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            event("* overlay settings: the user allows " + app.getPackageName() + " to draw over other apps");
        } else if (android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(intent.getAction())) {
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            event("* usage access settings: the user allows " + app.getPackageName() + " usage access");
        } else if (Intent.ACTION_PICK.equals(intent.getAction()) && picked != null) {
            resultCode = Activity.RESULT_OK;
            data = new Intent().setData(picked);
            event("* gallery: the user picks " + picked);
            picked = null;
        } else {
            return false;
        }
        Record record = stack.stream().filter(r -> r.activity == caller).findFirst().orElse(null);
        if (record == null) {
            return true;
        }
        toBackground(record);
        if (requestCode >= 0) {
            shadowOf(caller).internalCallDispatchActivityResult(who, requestCode, resultCode, data);
        }
        bringBack(record);
        return true;
    }

    /** The activity goes to the background (paused, then stopped), as when a screen of another app covers it. */
    private void toBackground(Record record) {
        if (record != null && record.state == State.RESUMED) {
            record.controller.pause();
            record.state = State.STARTED;
        }
        if (record != null && record.state == State.STARTED) {
            record.controller.saveInstanceState(new Bundle()).stop();
            record.state = State.STOPPED;
        }
    }

    /** The activity of another installed app that the intent names or resolves to, or null. */
    private ActivityInfo otherApp(Intent intent) {
        PackageManager pm = app.getPackageManager();
        if (intent.getComponent() != null) {
            try {
                return app.getPackageName().equals(intent.getComponent().getPackageName()) ? null
                        : pm.getActivityInfo(intent.getComponent(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return ri == null || ri.activityInfo == null || app.getPackageName().equals(ri.activityInfo.packageName)
                ? null : ri.activityInfo;
    }

    private CharSequence label(ActivityInfo activity) {
        return activity.loadLabel(app.getPackageManager());
    }

    /**
     * The system's usage stats, which an app reads (queryUsageStats) once the user allowed it usage access:
     * the app in front (another app's that the market opened, else the market) is used last, now; each
     * other app was used last when it left the front.
     */
    private void recordUsage() {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        if (ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName())
                != AppOpsManager.MODE_ALLOWED) {
            return;
        }
        String inFront = front != null ? front.packageName : app.getPackageName();
        long now = System.currentTimeMillis();
        UsageStats stats = usage.get(inFront);
        if (stats == null) {
            stats = new UsageStats();
            stats.mPackageName = inFront;
            stats.mBeginTimeStamp = started;
            usage.put(inFront, stats);
            for (int interval = UsageStatsManager.INTERVAL_DAILY; interval <= UsageStatsManager.INTERVAL_BEST; interval++) {
                shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(interval, stats);
            }
        }
        stats.mLastTimeUsed = now;
        for (UsageStats each : usage.values()) {
            each.mEndTimeStamp = now;
        }
    }

    private void newIntent(Record record, Intent intent) {
        if (record.state == State.RESUMED) {
            record.controller.pause();
            record.state = State.STARTED;
        }
        record.controller.newIntent(intent);
        bringBack(record);
    }

    /** Brings a paused or stopped activity back to the front. */
    private void bringBack(Record record) {
        if (record.state == State.STOPPED) {
            record.controller.restart();
            record.state = State.STARTED;
        }
        if (record.state == State.STARTED) {
            record.controller.resume().windowFocusChanged(true);
            record.state = State.RESUMED;
            record.activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
            receiversOf(record.activity);
        }
    }

    private boolean finishFinishing() {
        boolean changed = false;
        for (Record r : new ArrayList<>(stack)) {
            if (r.activity.isFinishing() || r.activity.isDestroyed()) {
                remove(r, true);
                changed = true;
            }
        }
        return changed;
    }

    /** Takes an activity off the stack; the one below comes to the front and gets the result. */
    private void remove(Record record, boolean handBackResult) {
        boolean wasTop = record == top();
        stack.remove(record);
        Record below = top();
        guard(() -> {
            if (record.state == State.RESUMED) {
                record.controller.pause();
                record.state = State.STARTED;
            }
        });
        if (wasTop && below != null && below.state == State.STOPPED) {
            guard(() -> {
                below.controller.restart();
                below.state = State.STARTED;
            });
        }
        if (handBackResult && record.resultTo != null && stack.stream().anyMatch(r -> r.activity == record.resultTo)) {
            ShadowActivity finished = shadowOf(record.activity);
            guard(() -> shadowOf(record.resultTo).internalCallDispatchActivityResult(record.resultWho, record.requestCode,
                    finished.getResultCode(), finished.getResultIntent()));
        }
        if (wasTop && below != null) {
            guard(() -> bringBack(below));
        }
        guard(() -> {
            if (!record.activity.isDestroyed()) {
                if (record.state == State.STARTED) {
                    record.controller.stop();
                }
                record.controller.destroy();
            }
        });
    }

    private boolean answerPermissions() {
        boolean changed = false;
        for (Record r : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(r.activity).getLastRequestedPermission();
            if (request == null || !answeredRequests.add(request)) {
                continue;
            }
            // the user allows each: one that the manifest does not declare, or a special one, is denied unasked
            String[] names = request.requestedPermissions;
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                boolean allowed = declaredPermissions.contains(names[i]) && !NOT_GRANTED.contains(names[i]);
                if (allowed) {
                    shadowOf(app).grantPermissions(names[i]);
                }
                results[i] = allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            guard(() -> ReflectionHelpers.callInstanceMethod(Activity.class, r.activity,
                    "dispatchRequestPermissionsResult", ClassParameter.from(int.class, request.requestCode),
                    ClassParameter.from(Intent.class, answer)));
            changed = true;
        }
        return changed;
    }

    /**
     * Robolectric registers the manifest's receivers with their actions only; the phone matches the whole
     * intent filter and makes a new receiver for each broadcast, so the host delivers to those itself: the
     * explicit broadcasts only, for an app that targets 26 or more (Android 8's limits on implicit ones).
     */
    private void takeOverManifestReceivers() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    manifestReceivers.add(receiver.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (manifestReceivers.contains(wrapper.broadcastReceiver.getClass().getName())) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
        broadcastsSeen = shadowOf(app).getBroadcastIntents().size();
    }

    /**
     * The receivers registered in code since the phone last looked are the activity's, which registered
     * them as it came up (null: the app's). Robolectric's activities share the application's base context,
     * so the phone tells a receiver's activity this way; it gets the activity in onReceive ({@link PhoneReceiver}).
     */
    private void receiversOf(Activity activity) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (receiversSeen.add(wrapper.broadcastReceiver) && activity != null) {
                PhoneReceiver.REGISTRARS.put(wrapper.broadcastReceiver, activity);
            }
        }
    }

    private boolean deliverToManifestReceivers() throws ReflectiveOperationException {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        boolean changed = false;
        for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
            Intent intent = sent.get(broadcastsSeen);
            if (intent.getComponent() == null && intent.getPackage() == null
                    && app.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.O) {
                // implicit: Android 8 and later give it only to receivers registered in code (none of the
                // manifest's receivers takes an action that Android exempts)
                continue;
            }
            for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                if (ri.activityInfo == null || !manifestReceivers.contains(ri.activityInfo.name)) {
                    continue;
                }
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(ri.activityInfo.name)
                        .getDeclaredConstructor().newInstance();
                receiver.setPendingResult(ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class,
                        "create", ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
                        ClassParameter.from(Bundle.class, null), ClassParameter.from(boolean.class, false)));
                Intent copy = new Intent(intent).setComponent(new ComponentName(app, ri.activityInfo.name));
                guard(() -> receiver.onReceive(app, copy));
                changed = true;
            }
        }
        return changed;
    }

    // ---------------------------------------------------------------- output

    interface Step {
        void run() throws Exception;
    }

    /** Runs one step of the app's; when the app throws, reports the crash and goes on. */
    void guard(Step step) {
        try {
            step.run();
        } catch (Throwable t) {
            crash(t);
        }
    }

    private void crash(Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        event("! crash: " + cause);
        for (StackTraceElement frame : cause.getStackTrace()) {
            if (!FRAMEWORK.matcher(frame.getClassName()).lookingAt()) {
                event("!   at " + frame);
                break;
            }
        }
        t.printStackTrace();
    }

    void event(String line) {
        out.println(line);
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** The first word (quoted if it holds spaces) and the rest of the line. */
    private static String[] splitFirst(String s) {
        if (s.startsWith("\"")) {
            int end = s.indexOf('"', 1);
            if (end > 0) {
                return new String[] {s.substring(1, end), s.substring(end + 1).strip()};
            }
        }
        int space = s.indexOf(' ');
        return space < 0 ? new String[] {s, ""} : new String[] {s.substring(0, space), s.substring(space + 1)};
    }

    private static List<String> words(String s) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (char c : s.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                word.append(c);
            } else if (c == ' ' && !quoted) {
                if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }
}
