/*
 * Keeps a series' points ordered by x: addPoint inserts each new point before the first stored
 * point with a larger x, so points may be added in any order.
 */
package com.pelvodex.market.ui.eggsjob;

import java.util.ArrayList;

public class GraphPointSeries {
	private int offset;

	/** 系列是否可见 */
	private boolean visible = true;

	/** 每个系列的点坐标集合 */
	private ArrayList<GraphPoint> points = new ArrayList<GraphPoint>();

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/** 增加一个点坐标，非必须按x轴坐标大小顺序添加 */
	public void addPoint(GraphPoint point) {
		for (int i = 0; i < points.size(); i++) {
			GraphPoint node = points.get(i);
			// Strict less-than puts an equal x after existing ones: adding x 2 to [1, 2, 3] gives
			// [1, 2, new 2, 3].
			if (point.getX() < node.getX()) {
				points.add(i, point);
				return;
			}
		}
		points.add(point);
	}

	/** 获取指定位置的坐标点 */
	public GraphPoint getPoint(int index) {
		// An empty list yields null; a non-empty list still throws for an out-of-range index.
		if (points == null || points.size() <= 0) {
			return null;
		}
		return points.get(index);
	}

	/** 返回此系列中的点集合 */
	public ArrayList<GraphPoint> getPoints() {
		return points;
	}

	/** 系列是否可见 */
	public boolean isVisible() {
		return visible;
	}
}
