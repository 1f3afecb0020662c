package com.pelvodex.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's shadow of receivers: a receiver registered in code gets, in onReceive, the context that
 * registered it (an activity for an activity's receiver), as on a device; Robolectric hands it the
 * sender's. Set for every run and test in robolectric.properties; the phone tells the registering
 * activities.
 */
@Implements(BroadcastReceiver.class)
public class PhoneReceiver extends ShadowBroadcastReceiver {

    /** The activity that registered each receiver (see {@code Phone.receiversOf}). */
    static final Map<BroadcastReceiver, Context> REGISTRARS = Collections.synchronizedMap(new WeakHashMap<>());

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        BroadcastReceiver receiver = ReflectionHelpers.getField(this, "receiver");
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == receiver && wrapper.context != null) {
                // registered by an activity: that activity; else the context that registered (its outer
                // context for a base context: the application)
                Context registrar = REGISTRARS.get(receiver);
                context = registrar != null ? registrar
                        : wrapper.context.getClass().getName().equals("android.app.ContextImpl")
                        ? ReflectionHelpers.callInstanceMethod(wrapper.context, "getOuterContext") : wrapper.context;
                break;
            }
        }
        super.onReceive(context, intent, abort);
    }
}
