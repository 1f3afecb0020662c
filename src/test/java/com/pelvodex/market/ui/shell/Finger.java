package com.pelvodex.market.ui.shell;

import android.app.Activity;
import android.view.ViewRootImpl;

import java.lang.reflect.Method;

/** A finger on the screen: the window goes into touch mode, where a view that loses focus hands it to no other. */
final class Finger {
    private Finger() {
    }

    static void touch(Activity activity) {
        try {
            ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
            Method touchMode = ViewRootImpl.class.getDeclaredMethod("ensureTouchModeLocally", boolean.class);
            touchMode.setAccessible(true);
            touchMode.invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
