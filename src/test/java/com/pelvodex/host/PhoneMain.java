package com.pelvodex.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's entry: runs {@link PhoneHost} in Robolectric's sandbox, with no test report on stdout. */
public final class PhoneMain {
    private PhoneMain() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(PhoneHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
