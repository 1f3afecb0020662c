/*
 * Orders MyAppInfo entries in one of six modes chosen at construction: by install time, size or
 * state, or by a mix of them. Both arguments are cast to MyAppInfo, so any other element type
 * throws ClassCastException. A type outside 0 to 5 leaves every pair equal.
 */
package com.pelvodex.market.bussiness.ebo;

import com.pelvodex.market.vo.MyAppInfo;

import java.util.Comparator;

public class EggComparator implements Comparator<Object> {

	private int type = -1;

	// 默认时间 , 状态
	public EggComparator(int type) {
		super();
		this.type = type;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;

		MyAppInfo lAppInfo = (MyAppInfo) lhs;
		MyAppInfo rAppInfo = (MyAppInfo) rhs;
		switch (type) {
		case 0:// 时间
		{
			// Newer install time sorts first.
			long l = lAppInfo.getInstallTime();
			long r = rAppInfo.getInstallTime();
			if (l == r) {
				result = 0;
			} else if (l > r) {
				result = -1;
			} else if (l < r) {
				result = 1;
			}

			// 只要有一方状态为 6：双方状态都为 6 时按时间排序，否则状态为 6 的排在前面
			if (!((rAppInfo.getState() == 6)
					|| lAppInfo.getState() == 6)) {
				
			} else {
				// Reached when at least one side has state 6. If both do, the order stays by newer
				// time. Otherwise the state-6 entry goes first, e.g. left state 6 and right state
				// 3 gives -1.
				if (rAppInfo.getState() == lAppInfo.getState()
						&& rAppInfo.getState() == 6) {
					// 按时间排序
					if (l == r) {
						result = 0;
					} else if (l > r) {
						result = -1;
					} else if (l < r) {
						result = 1;
					}
				} else {
					result = lAppInfo.getState() == 6 ? -1 : 1;
				}
			}
			break;
		}
			// 安装时间
		case 1: {
			// Older install time comes first, but the state term, multiplied by 10, outweighs the
			// ±1 time result, so a higher state sorts first and time only breaks ties. For
			// example, left time 100 state 2 and right time 50 state 5 give 1 + 30 = 31, placing
			// right first.
			long l = lAppInfo.getInstallTime();
			long r = rAppInfo.getInstallTime();
			if (l == r) {
				result = 0;
			} else if (l > r) {
				result = 1;
			} else if (l < r) {
				result = -1;
			}
			// 升序
			result = result + (rAppInfo.getState() - lAppInfo.getState()) * 10;
			break;
		}
			// 应用大小
		case 2: {
			double leng = 0;
			double rleng = 0;
			// Sizes are parsed from text and truncated to int before subtracting, so larger sizes
			// come first and sizes with the same whole number compare equal. If either parse
			// throws, both lengths end up 0 and the pair is equal.
			try {
				leng = Double.parseDouble(lAppInfo.getSize());
				rleng = Double.parseDouble(rAppInfo.getSize());
			} catch (Exception e) {
				leng = 0;
			}

			result = (int) rleng - (int) leng;
			break;
		}
			// 字节数
		case 3: {
			int leng = 0;
			int rleng = 0;
			// Gives the same ordering as mode 2: e.g. "12.7" and "3.2" become 12 and 3, giving 3 -
			// 12 = -9, so the larger entry leads.
			try {
				leng = (int) Double.parseDouble(lAppInfo.getSize());
				rleng = (int) Double.parseDouble(rAppInfo.getSize());
			} catch (Exception e) {
				leng = 0;
			}
			result = rleng - leng;
			break;
		}
			// 大小与状态
		case 4: {
			int leng = 0;
			int rleng = 0;
			try {
				leng = (int) Double.parseDouble(lAppInfo.getSize());
				rleng = (int) Double.parseDouble(rAppInfo.getSize());
			} catch (Exception e) {
				leng = 0;
			}
			// Sorts by ascending size plus an unweighted state difference, so a state gap can
			// offset a size gap. For example, sizes 5 and 4 with states 1 and 3 give 1 + 2 = 3.
			result = leng - rleng + (rAppInfo.getState() - lAppInfo.getState());
			break;
		}
		// 状态
		case 5: {
			int rState = rAppInfo.getState();
			int lState = lAppInfo.getState();
			// A higher state sorts first, and equal states compare as 0.
			if (rState > lState) {
				result = 1;
			} else if (rState < lState) {
				result = -1;
			}
			break;
		}
		}

		return result;
	}

}
