package com.pelvodex.market.ui.qrcode.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.qrcode.QrResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeManagerTest {

    private static Intent scanned(Activity host, String text) {
        QrCodeManager.getInstance().dataProces(host, new Intent().putExtra("result", text));
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void plainTextOpensTheResultScreenShowingIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Intent next = scanned(host, "hello from a poster");

        assertEquals(QrResultActivity.class.getName(), next.getComponent().getClassName());
        QrResultActivity result = Robolectric.buildActivity(QrResultActivity.class, next).setup().get();
        assertEquals("hello from a poster", ((TextView) result.findViewById(R.id.mess)).getText().toString());
    }

    @Test
    public void aCardIsShownOneFieldALine() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Intent next = scanned(host, "MECARD:N:Li;TEL:123;;");

        assertEquals(QrResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MECARD:N:Li\nTEL:123\n", next.getStringExtra("result"));
    }
}
