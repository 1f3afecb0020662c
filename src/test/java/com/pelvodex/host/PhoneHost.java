package com.pelvodex.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app on a phone: the phone's clock is set, then Robolectric creates the application that the
 * manifest names (lazily: on its first use), the phone launches the manifest's LAUNCHER activity and
 * takes commands from standard input. Started by
 * {@link PhoneMain} (the README's {@code ./run}); not a test, so surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneContext.class, PhoneCamera.class}, qualifiers = "w360dp-h640dp-port-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneHost {

    @Test
    public void phone() throws Exception {
        if (Boolean.getBoolean("phone.log")) {
            ShadowLog.stream = System.err;
        }
        Phone.setClock();
        Phone phone = new Phone(RuntimeEnvironment.getApplication(), System.out);
        phone.launchHome();
        phone.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        // the phone is switched off: the app's threads are not waited for
        System.out.flush();
        System.exit(0);
    }
}
