/*
 * Orders MyAppInfo objects by one of six rules chosen by the sort type given at construction:
 * downloaded size, state, or a number parsed from the install path. Both arguments are cast to
 * MyAppInfo, so a list holding other types throws ClassCastException. An unknown sort type makes
 * every pair compare equal.
 */
package com.pelvodex.market.bussiness.apps;

import com.pelvodex.market.model.MyAppInfo;

import java.util.Comparator;

public class AppInfoComparator implements Comparator<Object> {

	private int sortType = -1;

	public AppInfoComparator(int sortType) {
		this.sortType = sortType;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;
		MyAppInfo left = (MyAppInfo) lhs;
		MyAppInfo right = (MyAppInfo) rhs;

		switch (sortType) {
			// Larger downloaded size first, whether both, neither or one of the pair is in
			// state 6.
			case 0:
				long leftDownloadedSize = left.getDownloadedSize();
				long rightDownloadedSize = right.getDownloadedSize();
				int sizeResult = 0;
				if (leftDownloadedSize != rightDownloadedSize) {
					if (leftDownloadedSize > rightDownloadedSize) {
						sizeResult = -1;
					} else if (leftDownloadedSize < rightDownloadedSize) {
						sizeResult = 1;
					}
				}
				if (right.getState() != 6 || left.getState() != 6) {
					result = sizeResult;
				} else {
					if (right.getState() == left.getState() && right.getState() == 6 && leftDownloadedSize != rightDownloadedSize) {
						if (leftDownloadedSize > rightDownloadedSize) {
							result = -1;
						} else if (leftDownloadedSize < rightDownloadedSize) {
							result = 1;
						}
					}
				}
				break;
			case 1:
				long leftDownloadedSizeTiml = left.getDownloadedSize();
				long rightDownloadedSizeTiml = right.getDownloadedSize();
				if (leftDownloadedSizeTiml != rightDownloadedSizeTiml) {
					if (leftDownloadedSizeTiml > rightDownloadedSizeTiml) {
						result = 1;
					} else if (leftDownloadedSizeTiml < rightDownloadedSizeTiml) {
						result = -1;
					}
				}
				// State outweighs size here. The size part is only -1, 0 or 1, but each step of
				// state difference adds 10, so higher states come first and size breaks ties in
				// ascending order. Example: left with state 2 and size 100, right with state 3 and
				// size 50, gives 1 + 10 = 11, so right comes first.
				result = result + (right.getState() - left.getState()) * 10;
				break;
			case 2:
				int leftInstallPath = 0, rightInstallPath = 0;
				// If either parse fails, both numbers end at 0, so the pair compares equal. That
				// is because the right value was not parsed yet or the left one is reset. The
				// double is cut to an int, so 12.9 counts as 12.
				try {
					leftInstallPath = (int) Double.parseDouble(left.getInstallPath());
					rightInstallPath = (int) Double.parseDouble(right.getInstallPath());
				} catch (Exception e) {
					leftInstallPath = 0;
				}
				// The larger parsed value comes first; case 3 uses the same parsing with the
				// opposite order.
				result = rightInstallPath - leftInstallPath;
				break;
			case 3:
				int leftInstallTime = 0, rightInstallTime = 0;
				try {
					leftInstallTime = (int) Double.parseDouble(left.getInstallPath());
					rightInstallTime = (int) Double.parseDouble(right.getInstallPath());
				} catch (Exception e) {
					leftInstallTime = 0;
				}
				result = leftInstallTime - rightInstallTime;
				break;
			case 4:
				int leftInstallTimeNo = 0, rightInstallTimeNo = 0;
				try {
					leftInstallTimeNo = (int) Double.parseDouble(left.getInstallPath());
					rightInstallTimeNo = (int) Double.parseDouble(right.getInstallPath());
				} catch (Exception e) {
					leftInstallTimeNo = 0;
				}
				// Unlike case 1, state and install value are simply added, so a large gap in the
				// install value can outweigh a state difference.
				result = (right.getState() - left.getState()) + (leftInstallTimeNo - rightInstallTimeNo);
				break;
			case 5:
				int rightState = right.getState();
				int leftState = left.getState();
				if (rightState > leftState) {
					result = 1;
				} else if (rightState < leftState) {
					result = -1;
				}
				break;
		}
		return result;
	}
}
