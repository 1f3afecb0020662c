package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My golden eggs (the user centre's balance row): the balance, a withdrawal asked for in
 * TakeMoneyDialog, then the records (GoldenEggDataActivity: the eggs gained and the withdrawals, one
 * opened in TakeMoneyOrderDetailDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class GoldenEggActivityTest {

    private GoldenEggActivity eggs;

    @Before
    public void signedIn() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        SignIn.as("demo", "demo123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EggUserCenterFragment()).commitNow();
        host.findViewById(R.id.line_user_golden_egg).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        eggs = Robolectric.buildActivity(GoldenEggActivity.class, started).setup().get();
        TextView balance = (TextView) eggs.findViewById(R.id.tv_quantity_egg);
        waitFor(() -> "20".equals(balance.getText().toString()));
    }

    private static Dialog withdraw(GoldenEggActivity eggs, String amount) throws InterruptedException {
        eggs.findViewById(R.id.but_take_money_egg).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edit_zfb_number_take)).setText("demo@pay.example");
        ((EditText) form.findViewById(R.id.edit_actual_name_take)).setText("Demo User");
        ((EditText) form.findViewById(R.id.edit_take_money_number)).setText(amount);
        ShadowToast.reset();
        form.findViewById(R.id.but_submit_take).performClick();
        return form;
    }

    @Test
    public void aWithdrawalIsTakenAndShownInTheRecords() throws Exception {
        Dialog form = withdraw(eggs, "10");
        waitFor(() -> "Your withdrawal is under review.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !form.isShowing());
        TextView balance = (TextView) eggs.findViewById(R.id.tv_quantity_egg);
        waitFor(() -> "10".equals(balance.getText().toString()));

        eggs.findViewById(R.id.tv_title_right).performClick();
        Intent records = shadowOf(eggs).getNextStartedActivity();
        GoldenEggDataActivity data = Robolectric.buildActivity(GoldenEggDataActivity.class, records).setup().get();
        // the eggs gained: the withdrawal is no gain, so the newest row is still demo's last past gain
        RecyclerView gains = (RecyclerView) data.findViewById(R.id.recycle_egg_detail);
        waitFor(() -> gains.getChildCount() > 0);
        assertEquals("Your withdrawal is under review.", ShadowToast.getTextOfLatestToast());
        assertEquals("Task: Keep a sum in the calculator's memory +2 eggs", ((TextView) gains.getChildAt(0)
                .findViewById(R.id.tv_description_item_detail_income)).getText().toString());
        ((ViewPager) data.findViewById(R.id.vp_income)).setCurrentItem(1);
        RecyclerView cash = (RecyclerView) data.findViewById(R.id.recycle_task_money_detail);
        waitFor(() -> cash.getAdapter() != null && cash.getAdapter().getItemCount() == 1);
        // the order is shown under the tabs, and a tap on its words opens it
        waitFor(() -> cash.getChildCount() == 1, () -> "page height " + cash.getHeight());
        assertEquals(View.GONE, ((View) cash.getParent().getParent()).findViewById(R.id.img_no_data_disciple_num).getVisibility());
        TextView state = (TextView) cash.getChildAt(0).findViewById(R.id.tv_take_money_type);
        assertTrue(state.isShown() && state.getBottom() > 0);
        assertEquals("Under review", state.getText().toString());
        ((View) state.getParent()).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView account = (TextView) detail.findViewById(R.id.tv_zfb_numb);
        waitFor(() -> "demo@pay.example".equals(account.getText().toString()));
        assertEquals("提现审核中", ((TextView) detail.findViewById(R.id.tv_title_order_detail)).getText().toString());
    }

    @Test
    public void withoutWithdrawalsTheRecordsShowTheNoDataPicture() throws Exception {
        eggs.findViewById(R.id.tv_title_right).performClick();
        GoldenEggDataActivity data = Robolectric.buildActivity(GoldenEggDataActivity.class,
                shadowOf(eggs).getNextStartedActivity()).setup().get();
        ((ViewPager) data.findViewById(R.id.vp_income)).setCurrentItem(1);
        View cashPage = (View) data.findViewById(R.id.recycle_task_money_detail).getParent().getParent();
        waitFor(() -> cashPage.findViewById(R.id.img_no_data_disciple_num).isShown());
    }

    @Test
    public void moreEggsThanTheBalanceAreRefused() throws Exception {
        Dialog form = withdraw(eggs, "25");
        waitFor(() -> "Not enough golden eggs.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, form.isShowing());
    }

    @Test
    public void aDragAtTheEndOfTheWithdrawalsListsTheNextPage() throws Exception {
        for (int i = 0; i < 12; i++) {
            Dialog form = withdraw(eggs, "1");
            waitFor(() -> !form.isShowing());
        }
        eggs.findViewById(R.id.tv_title_right).performClick();
        GoldenEggDataActivity data = Robolectric.buildActivity(GoldenEggDataActivity.class,
                shadowOf(eggs).getNextStartedActivity()).setup().get();
        ((ViewPager) data.findViewById(R.id.vp_income)).setCurrentItem(1, false);
        RecyclerView cash = (RecyclerView) data.findViewById(R.id.recycle_task_money_detail);
        waitFor(() -> cash.getAdapter() != null && cash.getAdapter().getItemCount() == 10 && cash.getChildCount() > 0);
        cash.scrollToPosition(9);
        waitFor(() -> !cash.canScrollVertically(1));
        // a finger drags up over the list at its end, through the window as on the phone
        int[] at = new int[2];
        cash.getLocationInWindow(at);
        float x = at[0] + cash.getWidth() / 2f;
        float y = at[1] + cash.getHeight() / 2f;
        View window = data.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 100, 0));
        waitFor(() -> cash.getAdapter().getItemCount() == 12);
    }
}
