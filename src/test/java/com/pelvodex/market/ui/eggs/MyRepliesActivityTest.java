package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.pelvodex.market.ui.R;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My comments and replies (the user centre's comment button, once the comment service has the
 * account): the comment service is a stand-in with none, so both pages list nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRepliesActivityTest {

    @Test
    public void theCommentButtonOpensTheUsersReplies() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        SignIn.as("demo", "demo123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EggUserCenterFragment()).commitNow();
        host.findViewById(R.id.btn_usercenter_comment).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MyRepliesActivity.class.getName(), started.getComponent().getClassName());

        MyRepliesActivity replies = Robolectric.buildActivity(MyRepliesActivity.class, started).setup().get();
        ListView received = (ListView) replies.findViewById(R.id.listView);
        ExpandableListView sent = (ExpandableListView) replies.findViewById(R.id.expandable);
        waitFor(() -> received.getAdapter() != null && sent.getExpandableListAdapter() != null);
        assertEquals(0, received.getAdapter().getCount());
        assertEquals(0, sent.getExpandableListAdapter().getGroupCount());

        // Above the pages: back and the two tabs, on the screen with their words.
        for (int id : new int[] {R.id.back, R.id.bt_publish, R.id.bt_response}) {
            Button button = (Button) replies.findViewById(id);
            assertTrue(button.getGlobalVisibleRect(new Rect()));
            assertFalse(button.getText().toString().isEmpty());
        }
        ViewPager pages = (ViewPager) replies.findViewById(R.id.viewPager);
        replies.findViewById(R.id.bt_response).performClick();
        assertEquals(1, pages.getCurrentItem());
        replies.findViewById(R.id.bt_publish).performClick();
        assertEquals(0, pages.getCurrentItem());
        replies.findViewById(R.id.back).performClick();
        assertTrue(replies.isFinishing());
    }
}
