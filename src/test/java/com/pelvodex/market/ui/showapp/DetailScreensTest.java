package com.pelvodex.market.ui.showapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.uitls.ShowNewsImageBean;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detail's screenshots and permission summary open their own screens with the app's News. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private ShowAppActivity detail;

    @Before
    public void openTheDetailOfAnApp() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        // the splash keeps the screen's size for the screens that size their images by it
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        CommonUtil.nowWidth = screen.widthPixels;
        CommonUtil.nowHeigth = screen.heightPixels;
        News news = new News();
        news.setId("1001");
        news.setTitle("Quick Notes");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAppActivity.class).putExtra("news", news);
        detail = Robolectric.buildActivity(ShowAppActivity.class, intent).setup().get();
        ShowAppActivityTest.waitFor(() -> detail.findViewById(R.id.tv_permissions_statistical) != null
                && ((TextView) detail.findViewById(R.id.tv_permissions_statistical)).getText().toString().contains("2"));
    }

    @Test
    public void tappingTheShownScreenshotPagesThroughTheFullImagesFromIt() {
        AdapterView<?> gallery = detail.findViewById(R.id.gallery_showapp_screenshot);
        int shown = gallery.getSelectedItemPosition();
        gallery.performItemClick(null, shown, shown);

        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), started.getComponent().getClassName());
        ShowImageActivity full = Robolectric.buildActivity(ShowImageActivity.class, started).setup().get();
        AdapterView<?> pager = full.findViewById(R.id.show_image_gallery);
        ShowNewsImageBean image = (ShowNewsImageBean) pager.getAdapter().getItem(pager.getSelectedItemPosition());
        ShowNewsImageBean next = (ShowNewsImageBean) pager.getAdapter().getItem(pager.getSelectedItemPosition() + 1);
        assertTrue(image.getBig_url(), image.getBig_url().endsWith("/shot_1001_1.png"));
        assertTrue(image.getSmall_url(), image.getSmall_url().endsWith("/thumb/thumb_shot_1001_1.png"));
        assertTrue(next.getBig_url(), next.getBig_url().endsWith("/shot_1001_2.png"));
    }

    @Test
    public void aScreenshotShownFullScreenLeavesTheDetailPagesPlaceholderWhole() {
        AdapterView<?> gallery = detail.findViewById(R.id.gallery_showapp_screenshot);
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), gallery.getSelectedItemPosition());
        Robolectric.buildActivity(ShowImageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().pause().stop().destroy();

        // the picture that the next detail page's screenshots show while they load (drawing a
        // recycled bitmap crashes the page)
        Drawable loading = AsyncImageLoadApiImpl.getInstance(detail).getDisplayImageOptions("showAppshowimage")
                .getImageOnLoading(detail.getResources());
        assertFalse(((BitmapDrawable) loading).getBitmap().isRecycled());
    }

    @Test
    public void tappingThePermissionSummaryListsEachPermissionWithItsText() {
        detail.findViewById(R.id.tv_permissions_statistical).performClick();

        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowAppPermissionsActivity.class.getName(), started.getComponent().getClassName());
        ShowAppPermissionsActivity permissions = Robolectric.buildActivity(ShowAppPermissionsActivity.class, started)
                .setup().get();
        ListAdapter rows = ((ListView) permissions.findViewById(R.id.listview)).getAdapter();
        assertEquals(2, rows.getCount());
        TextView title = rows.getView(1, null, permissions.findViewById(R.id.listview)).findViewById(R.id.tv_title);
        TextView msg = rows.getView(1, null, permissions.findViewById(R.id.listview)).findViewById(R.id.tv_msg);
        assertEquals("Storage", title.getText().toString());
        assertEquals("Reads and writes shared storage.", msg.getText().toString());
    }
}
