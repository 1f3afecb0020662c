package com.pelvodex.market.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EggGetServiceTest {

    /** The award service watches only egg apps: started for another app, it stops itself. */
    @Test
    public void startedForAnAppWithoutEggsTheAwardServiceStopsItself() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MMYEggGetService.class)
                .putExtra("type", "0").putExtra("pkg", "org.sample.noeggs");

        MMYEggGetService service = Robolectric.buildService(MMYEggGetService.class, start).create().startCommand(0, 1).get();

        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Started without a type (as the installer starts it), the service treats it as type 0 rather than crashing. */
    @Test
    public void startedWithoutATypeTheAwardServiceStopsItselfForAnAppWithoutEggs() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MMYEggGetService.class)
                .putExtra("pkg", "org.sample.noeggs");

        MMYEggGetService service = Robolectric.buildService(MMYEggGetService.class, start).create().startCommand(0, 1).get();

        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Restarted by the system with no intent, the service stops instead of crashing. */
    @Test
    public void restartedWithoutAnIntentTheAwardServiceStopsItself() {
        MMYEggGetService service = Robolectric.buildService(MMYEggGetService.class).create().get();

        service.onStartCommand(null, 0, 1);

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
