/*
 * Switches every password box on the info change screen between plain and masked text when the
 * checkbox changes, by setting each box's input type.
 */
package com.pelvodex.market.ui.eggs;

import android.text.InputType;
import android.widget.CompoundButton;

import com.pelvodex.market.util.FileLogger;

/**
 * 密码明文/密文显示切换监听器
 */
class EggUpdateUserInfoPasswordToggleListener implements
		CompoundButton.OnCheckedChangeListener {
	EggUpdateUserInfoPasswordToggleListener(
			EggUpdateUserInfoItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			System.out.println("checked");
			for (int i = 0; i < activity.passwordEdits.length; i++) {
				FileLogger.debugAlias("EGG_DEBUG", "edit i:" + i);
				// When checked, the visible-password variation shows the characters. When
				// unchecked, TYPE_TEXT_VARIATION_PASSWORD masks them again. Both cases keep
				// TYPE_CLASS_TEXT.
				activity.passwordEdits[i]
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		} else {
			System.out.println("not checked");
			for (int i = 0; i < activity.passwordEdits.length; i++) {
				activity.passwordEdits[i]
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}

	/**
	 * 关联的Activity
	 */
	final EggUpdateUserInfoItemActivity activity;
}
