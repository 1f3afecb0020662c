package com.pelvodex.market.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.qrcode.util.QrCodeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The result screen of a scanned text that is no app or gift: open a link, copy, share. */
@RunWith(RobolectricTestRunner.class)
public class QrResultActivityTest {

    private static QrResultActivity scanned(String text) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeManager.getInstance().dataProces(host, new Intent().putExtra("result", text));
        return Robolectric.buildActivity(QrResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aLinkWithoutSchemeOpensInTheBrowser() {
        QrResultActivity result = scanned("www.example.org/page");

        result.findViewById(R.id.btn_open).performClick();

        Intent open = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.example.org/page", open.getDataString());
        assertTrue(result.isFinishing());
    }

    @Test
    public void plainTextIsCopiedOrShared() {
        QrResultActivity result = scanned("hello from a poster");

        result.findViewById(R.id.btn_back).performClick();
        ClipboardManager clip = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello from a poster", clip.getPrimaryClip().getItemAt(0).getText().toString());

        QrResultActivity again = scanned("hello from a poster");
        again.findViewById(R.id.btn_open).performClick();
        Intent share = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("hello from a poster", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
