package com.pelvodex.market.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewConfiguration;

/**
 * Whether the device has an on-screen navigation bar, and whether it takes room on screen now.
 */
public class NavigationBarUtil {

	/** True when the system config says a navigation bar is shown and there is no hardware menu key. */
	public static boolean hasNavBar(Context context) {
		int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return context.getResources().getBoolean(id);
		}
		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	/** True when the display's real size is larger than the size the app gets. */
	public static boolean navigationBarExist(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point real = new Point();
		Point app = new Point();
		display.getRealSize(real);
		display.getSize(app);
		return real.y > app.y || real.x > app.x;
	}
}
