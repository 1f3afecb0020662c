/*
 * Fragment base that fills an ImageView with an icon through the shared asynchronous image API. It
 * also reports page start and end to MobclickAgent analytics in onResume and onPause, using the
 * class name as the page name.
 */
package com.pelvodex.market.ui.backups;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.ImageLoadCallbackAdapter;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.ScrollLayout;
import com.umeng.analytics.MobclickAgent;

public class CloudBackupLoadIconFragment extends BaseFragment implements ScrollLayout.ZDYOnScreenChangeListener{

    private AsyncImageLoadApiEbi asyncImageLoadApi = null;
    private int scrollState = 0;

    public CloudBackupLoadIconFragment() {
        super();
        this.asyncImageLoadApi = ImageFactry.createImageApi(getMyActivity());
    }

    /**
     * Uses the image the API returns at once if there is one; otherwise it shows the default logo,
     * and the callback replaces that logo when the download finishes, unless scrollState is 2 at
     * that moment.
     */
    public void loadIcon(final ImageView icon, String url) {
        Drawable d = asyncImageLoadApi.loadDrawableImage(url,
                new ImageLoadCallbackAdapter() {
                    @Override
                    public void imageLoaded(Drawable d, String imageUrl) {
                        if (d != null && scrollState != 2) {
                            icon.setImageDrawable(d);
                        }
                    }
                });
        if (d != null) {
            icon.setImageDrawable(d);
        } else {

            setDefaultImage(icon);
        }
    }

    private void setDefaultImage(ImageView imageview) {
        // The default logo is loaded through the same API by resource id.
        Drawable defaultDown = asyncImageLoadApi
                .loadDrawableImage(R.drawable.list_defaultlogo);
        imageview.setImageDrawable(defaultDown);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().toString());
    }

    @Override
    public void OnScreenChange(int currentScreen, int totalScreen, Boolean next, int type) {
    }
}
