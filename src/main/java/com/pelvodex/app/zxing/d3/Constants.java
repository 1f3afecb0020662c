/*
 * Order codes that DisplayNextView switches on when a rotation ends.
 */
package com.pelvodex.app.zxing.d3;

public class Constants {

	public static final int KEY_FIRST_CLOCKWISE = 2;
	public static final int KEY_SECOND_CLOCKWISE = 4;

	public final static int KEY_FIRST_INVERSE = 1;

	public final static int KEY_SECOND_INVERSE = 3;
	
}
