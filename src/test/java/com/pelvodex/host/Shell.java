package com.pelvodex.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.market.down.util.Downloader;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.StoragePaths;
import com.pelvodex.stubserver.TestServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A test's phone with the market installed, for tests that go through the shell: the replacement
 * server reset, a new process (no shell running yet), not the first start; then helpers that walk
 * the screen's views. Use it as a rule, in a test class with {@code @Config(shadows = PhoneContext.class)}:
 * <pre>
 * &#64;Rule public final Shell market = new Shell();
 * ... MainFrameActivity shell = market.start();
 * </pre>
 */
public final class Shell extends ExternalResource {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /** The phone; null until the test starts. */
    public Phone phone;
    /** Whether the tests download and install (see {@link #downloading()}). */
    private boolean downloads;

    /** For tests whose downloads are installed: the phone's storage is the root of the app's download paths. */
    public Shell downloading() {
        downloads = true;
        return this;
    }

    @Override
    protected void before() throws Exception {
        // The phone's clock reads the date and time (here after the application, which Robolectric creates first).
        Phone.setClock();
        TestServer.ensureStarted();
        TestServer.reset();
        // A new process: no shell is running yet (the splash skips its delay when one is), and the
        // game-center shortcut's flag is unset.
        MainFrameActivity.context = null;
        MainFrameActivity.isFirstRunGameCenter = false;
        if (downloads) {
            // The app's download paths were read once when its classes loaded (StoragePaths): this phone
            // keeps that root, and has no download manager, records or list-state worker of a test before.
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(StoragePaths.externalStorageDir));
            new File(StoragePaths.externalStorageDir).mkdirs();
            Downloads.newStart();
        }
        // A new phone has its own storage: the root that CommonUtil keeps from its first load (the scans'
        // root) and the file provider's cached roots (the installer's uris) are this phone's.
        CommonUtil.sdcard = Environment.getExternalStorageDirectory() + File.separator;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Not the first start: the splash shows the saved picture (the bundled GIF needs the GIF
        // library's native code, which the JVM lacks) and the home page opens no first-start picks.
        MMYSharedPreferences.getMMYSharedPreferences(RuntimeEnvironment.getApplication())
                .putBoolean("first_install_splash", false).putBoolean("firstEnter", false).commit();
        // The phone puts in its SIM card and gives the JVM a user agent.
        phone = new Phone(RuntimeEnvironment.getApplication(), new PrintStream(log, true, "UTF-8"));
    }

    @Override
    protected void after() {
        // The process ends, and with it what the app keeps in static fields: the task wall's OkGo
        // common parameters and the shortcut's flag.
        if (OkGo.getInstance().getCommonParams() != null) {
            OkGo.getInstance().getCommonParams().clear();
        }
        MainFrameActivity.isFirstRunGameCenter = false;
        // Its downloads end too: a download thread that outlived the test told this shell's listeners,
        // whose install step then ran in a later test's main looper (MainFrameActivity.context null).
        if (CommonUtil.DownServerManager != null && CommonUtil.DownServerManager.getDownloaderArray() != null) {
            CommonUtil.DownServerManager.cancelAll();
            for (Downloader running : CommonUtil.DownServerManager.getDownloaderArray()) {
                if (running != null) {
                    running.cancelDown();
                }
            }
        }
    }

    // ---------------------------------------------------------------- the phone

    /** The launcher's icon tapped, the splash's delay passed: the shell on top. */
    public MainFrameActivity start() {
        phone.launchHome();
        phone.pass(6000);
        return shell();
    }

    /** The shell, which must be the top activity. */
    public MainFrameActivity shell() {
        assertTrue(events() + "\ntop: " + phone.topActivity(), phone.topActivity() instanceof MainFrameActivity);
        return (MainFrameActivity) phone.topActivity();
    }

    /** What the phone told so far (the commands, the app's crashes as lines starting with "! crash"). */
    public String events() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** How many characters the phone told so far: {@code events().substring(mark)} is what it told since. */
    public int mark() {
        return events().length();
    }

    /** Fails, with the phone's events, when the app crashed. */
    public void assertNoCrash() {
        assertFalse(events(), events().contains("! crash"));
    }

    /** The user's commands, as {@link Phone#run} takes them ("click 设置", "back", "wait 1", ...). */
    public void script(String... commands) throws Exception {
        phone.run(new BufferedReader(new StringReader(String.join("\n", commands))));
    }

    /** Lets the phone's time pass until a screen is on top, a second at a time; fails after seconds. */
    public void waitFor(Class<? extends Activity> screen, int seconds) {
        for (int i = 0; i < seconds && !screen.isInstance(phone.topActivity()); i++) {
            phone.pass(1000);
        }
        assertTrue(events() + "\ntop: " + phone.topActivity(), screen.isInstance(phone.topActivity()));
    }

    /** An intent for the app's own screen. */
    public static Intent to(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    // ---------------------------------------------------------------- the shell

    /** The shell's jump broadcast, as the screens send it. */
    public static Intent jump(int jumpType) {
        return new Intent("mmy_choose_jump").putExtra("jumpType", jumpType);
    }

    /** The fragment that the shell shows in container (R.id.rl_fragment: the tabs; R.id.rl_new_fragment: pages). */
    public Fragment shown(int container) {
        return shell().getSupportFragmentManager().findFragmentById(container);
    }

    /** The top activity draws a frame: views that scroll by their Scroller move on while they draw. */
    public void frame() {
        View screen = phone.topActivity().getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The app titles (R.id.tv_title) shown in the top activity's view container, once there are any (10 s at most). */
    public List<String> listed(int container) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 10 && shown.isEmpty(); i++) {
            frame();
            phone.pass(1000);
            shown = titles(phone.topActivity().findViewById(container));
        }
        return shown;
    }

    /** A finger on the screen: the window goes into touch mode, where a view that loses focus hands it to no other. */
    public static void touch(Activity activity) {
        try {
            ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
            Method touchMode = ViewRootImpl.class.getDeclaredMethod("ensureTouchModeLocally", boolean.class);
            touchMode.setAccessible(true);
            touchMode.invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- views

    /** The texts of the shown app titles (views R.id.tv_title) under view. */
    public static List<String> titles(View view) {
        List<String> into = new ArrayList<>();
        walk(view, into, true);
        return into;
    }

    /** The texts of all shown TextViews under view. */
    public static List<String> texts(View view) {
        List<String> into = new ArrayList<>();
        walk(view, into, false);
        return into;
    }

    private static void walk(View view, List<String> into, boolean titlesOnly) {
        if (view instanceof TextView && view.isShown() && (!titlesOnly || view.getId() == R.id.tv_title)) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), into, titlesOnly);
            }
        }
    }

    /** The first view of the class under view (view itself included), or null. */
    public static <T extends View> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every view of the class under view (view itself included), in the order of the tree. */
    public static <T extends View> List<T> all(View view, Class<T> kind) {
        List<T> found = new ArrayList<>();
        if (kind.isInstance(view)) {
            found.add(kind.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), kind));
            }
        }
        return found;
    }

    /** The first TextView whose text is text under view, shown or not, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
