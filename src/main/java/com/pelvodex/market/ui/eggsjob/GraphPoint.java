/*
 * Holds one point's x and y coordinates, fixed at construction, plus a Path and Region that stay
 * null until set. toString prints both coordinates.
 */
package com.pelvodex.market.ui.eggsjob;

import android.graphics.Path;
import android.graphics.Region;

/**
 * 点的坐标实体类
 * 
 */
public class GraphPoint {
	private float x = 0;
	private float y = 0;
	private Path path;
	private Region region;

	public GraphPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public float getY() {
		return y;
	}

	public Region getRegion() {
		return region;
	}

	public Path getPath() {
		return path;
	}

	@Override
	public String toString() {
		return "x= " + x + ", y= " + y;
	}
}
