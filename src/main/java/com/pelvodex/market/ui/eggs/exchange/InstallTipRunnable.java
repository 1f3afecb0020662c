/*
 * Shows a long toast built from the install tip string, with the stored request_eggs_times value
 * in place of each xx.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.widget.Toast;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.PreferenceStore;

class InstallTipRunnable implements Runnable {
	private final Context context;
	final EggRequestManager manager;

	InstallTipRunnable(EggRequestManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	public void run() {
		String pelvodex_golden_eggs_intall_tip = context
				.getString(R.string.pelvodex_golden_eggs_intall_tip);
		int eggsCount = PreferenceStore.getInstance(context).getInt(
				"request_eggs_times", 30);
		// replaceAll treats xx as a regex, which here matches literally. With no stored value, 30
		// is used, so each xx becomes 30.
		pelvodex_golden_eggs_intall_tip = pelvodex_golden_eggs_intall_tip
				.replaceAll("xx", String.valueOf(eggsCount));
		Toast.makeText(context, pelvodex_golden_eggs_intall_tip,
				Toast.LENGTH_LONG).show();
	}
}
