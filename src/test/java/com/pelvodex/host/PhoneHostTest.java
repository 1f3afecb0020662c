package com.pelvodex.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/** The host driven by a script: activities for a result, a started and bound service, a list, a dialog, back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneContext.class, PhoneCamera.class})
public class PhoneHostTest {

    @Test
    public void scriptedCommandsDriveActivitiesServicesDialogsAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        register(app, First.class, Second.class);
        ServiceInfo service = new ServiceInfo();
        service.name = Counter.class.getName();
        service.packageName = app.getPackageName();
        service.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).addOrUpdateService(service);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Phone phone = new Phone(app, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        phone.launchFromHome(new Intent().setClassName(app.getPackageName(), First.class.getName()));
        phone.run(new BufferedReader(new StringReader(String.join("\n",
                "screen", "click Open", "screen", "click Done", "click pear", "click Dialog", "screen",
                "back", "screen", "back", "screen", "quit", "screen"))));

        String first = String.join("\n",
                "com.pelvodex.host.PhoneHostTest$First",
                "  DecorView",
                "    LinearLayout",
                "      FrameLayout #android:content",
                "        LinearLayout",
                "          TextView #android:text1 \"%s\"",
                "          Button \"Open\"",
                "          Button \"Dialog\"",
                "          ListView",
                "            TextView #android:text1 \"apple\"",
                "            TextView #android:text1 \"pear\"");
        assertEquals(String.join("\n",
                "> screen",
                String.format(first, "bound, started 1"),
                "> click Open",
                "> screen",
                "com.pelvodex.host.PhoneHostTest$Second",
                "  DecorView",
                "    LinearLayout",
                "      FrameLayout #android:content",
                "        Button \"Done\"",
                "> click Done",
                "> click pear",
                "> click Dialog",
                "> screen",
                String.format(first, "result 7 -1 42"),
                "  DecorView",
                "    FrameLayout",
                "      FrameLayout #android:content",
                "        AlertDialogLayout #android:parentPanel",
                "          FrameLayout #android:contentPanel",
                "            ScrollView #android:scrollView",
                "              LinearLayout",
                "                Space #android:textSpacerNoTitle",
                "                TextView #android:message \"Sure?\"",
                "                Space #android:textSpacerNoButtons",
                "toast: picked pear",
                "> back",
                "> screen",
                String.format(first, "result 7 -1 42"),
                "> back",
                "> screen",
                "(no activity: the home screen)",
                "> quit", ""), bytes.toString(StandardCharsets.UTF_8));
    }

    private static void register(Application app, Class<?>... activities) {
        for (Class<?> type : activities) {
            ActivityInfo info = new ActivityInfo();
            info.name = type.getName();
            info.packageName = app.getPackageName();
            info.applicationInfo = app.getApplicationInfo();
            info.exported = true;
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        }
    }

    /** Starts Second for a result, starts and binds Counter, lists fruit, shows a dialog. */
    public static class First extends Activity {
        private TextView status;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            status = new TextView(this);
            status.setId(android.R.id.text1);
            layout.addView(status);
            Button open = new Button(this);
            open.setText("Open");
            open.setOnClickListener(v -> startActivityForResult(new Intent(this, Second.class), 7));
            layout.addView(open);
            Button dialog = new Button(this);
            dialog.setText("Dialog");
            dialog.setOnClickListener(v -> new AlertDialog.Builder(this).setMessage("Sure?").show());
            layout.addView(dialog);
            ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] {"apple", "pear"}));
            list.setOnItemClickListener((parent, view, position, id) ->
                    Toast.makeText(this, "picked " + parent.getItemAtPosition(position), Toast.LENGTH_SHORT).show());
            layout.addView(list);
            setContentView(layout);
            startService(new Intent(this, Counter.class));
            bindService(new Intent(this, Counter.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    status.setText("bound, started " + ((Counter.Local) service).starts());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, BIND_AUTO_CREATE);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            status.setText("result " + requestCode + " " + resultCode + " " + data.getStringExtra("answer"));
        }
    }

    /** Hands an answer back. */
    public static class Second extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Button done = new Button(this);
            done.setText("Done");
            done.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra("answer", "42"));
                finish();
            });
            setContentView(done);
        }
    }

    /** Counts its start commands; its binder tells the count. */
    public static class Counter extends Service {
        private int starts;

        class Local extends Binder {
            int starts() {
                return starts;
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            starts++;
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return new Local();
        }
    }
}
