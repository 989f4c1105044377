/*
 * Names five swipe states as codes 0 to 4 and turns a code into a text label.
 */
package com.obvavio.NeuSDK;

/**
 * 0.定义<br>
 * enum NeuIVAHandSwipe{
 * 	NEU_IVA_STATE_UNKNOW = 0,
 * 	NEU_IVA_STATE_LEFT = 1,
 * 	NEU_IVA_STATE_RIGHT = 2,
 * 	NEU_IVA_STATE_UP = 3,
 * 	NEU_IVA_STATE_DOWN = 4,
 * };
 *
 */
public final class NeuHandSwipe {

	public static final int NEU_IVA_STATE_UNKNOW = 0;
	public static final int NEU_IVA_STATE_LEFT   = 1;
	public static final int NEU_IVA_STATE_RIGHT  = 2;
	public static final int NEU_IVA_STATE_UP     = 3;
	public static final int NEU_IVA_STATE_DOWN   = 4;

	/**
	 * Returns a label for 0 to 4 and throws UnsupportedOperationException otherwise; for example 3
	 * gives "NEU_IVA_STATE_UP" and 5 throws.
	 */
	public static final String typeToString(int action) {
		switch (action) {
			case NEU_IVA_STATE_UNKNOW:
				return "NEU_IVA_STATE_UNKOWN";
			case NEU_IVA_STATE_LEFT:
				return "NEU_IVA_STATE_LEFT";
			case NEU_IVA_STATE_RIGHT:
				return "NEU_IVA_STATE_RIGHT";
			case NEU_IVA_STATE_UP:
				return "NEU_IVA_STATE_UP";
			case NEU_IVA_STATE_DOWN:
				return "NEU_IVA_STATE_DOWN";
				
			default:
				throw new UnsupportedOperationException("Unsupported NeuHandSwipe value: "+ action);
		}
	}
}
