/*
 * Switches the password recovery form between username and phone. It hides both input boxes, shows
 * the one that matches the checked radio button, and records the matching field name in
 * lookUpType.
 */
package com.pelvodex.market.ui.eggs;

import android.view.View;
import android.widget.RadioGroup;

import com.pelvodex.market.ui.R;

import com.pelvodex.market.util.FileLogger;

/**
 * 找回密码方式(用户名/手机号)切换监听器
 */
class EggRegistRadioListener implements RadioGroup.OnCheckedChangeListener {
	EggRegistRadioListener(EggRegistFragment actity) {
		this.fragment = actity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		fragment.toastEnabled = false;

		// Because both boxes are hidden first, an id that matches neither button leaves both
		// hidden and lookUpType unchanged.
		fragment.lookUpNameEdit.setVisibility(View.GONE);
		fragment.lookUpPhoneEdit.setVisibility(View.GONE);
		
		if (checkedId == R.id.pelvodex_LU_radio_username) {
			FileLogger.info("EggRegistFragment", "选中用户名");
			fragment.lookUpNameEdit.setVisibility(View.VISIBLE);
			fragment.lookUpType = "xname";
		} else if (checkedId == R.id.pelvodex_LU_radio_phone) {
			FileLogger.info("EggRegistFragment", "选中手机号");
			fragment.lookUpPhoneEdit.setVisibility(View.VISIBLE);
			fragment.lookUpType = "xphone";
		}
	}

	/**
	 * 关联的Fragment
	 */
	final EggRegistFragment fragment;
}
