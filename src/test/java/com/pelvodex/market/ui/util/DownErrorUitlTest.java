package com.pelvodex.market.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownErrorUitlTest {

    /** A failed download's dialog comes half a second later, names the app and the error, and closes on "算了". */
    @Test
    public void theErrorDialogNamesTheAppAndItsErrorAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        News news = new News();
        news.setTitle("Quick Notes");

        Dialog dialog = DownErrorUitl.getInstance().showErrorDialog(activity, news, 2014, null);
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.show_message)).getText().toString();
        assertTrue(message, message.startsWith("Quick Notes:") && message.contains("2014-记录下载索引位数据库异常"));

        // md5 mismatch: a third choice, to try installing what came
        Dialog md5 = DownErrorUitl.getInstance().showErrorDialog(activity, news, 202, null);
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(((TextView) md5.findViewById(R.id.show_message)).getText().toString().contains("202-资源md5值验不匹配"));
        assertTrue(md5.findViewById(R.id.pelvodex_golden_eggs_dialog_button_2).getVisibility() == View.VISIBLE);
        md5.findViewById(R.id.pelvodex_golden_eggs_dialog_button_1).performClick();
        assertFalse(md5.isShowing());
    }
}
