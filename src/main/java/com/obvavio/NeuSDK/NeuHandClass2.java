/*
 * Gives codes 0 to 9 for the second hand classifier, each as NEU_IVA_HANDHEART plus an offset, and
 * maps them back to names. These numbers overlap the first table: a stored class of 2 reads
 * NEU_IVA_HAND_TWO there but NEU_IVA_XU here, and NeuHandNode keeps no note of which classifier
 * set it.
 */
package com.obvavio.NeuSDK;

/**
 * 0.定义<br>
 * enum NeuIVAHandClass{
 *  NEU_IVA_HANDHEART              = 0,
 *   NEU_IVA_OK                    = 1,
 *   NEU_IVA_XU                    = 2,
 *   NEU_IVA_HAND_PALM             = 3,
 *   NEU_IVA_HAND_UP               = 4,
 *   NEU_IVA_HAND_DOWN             = 5,
 *   NEU_IVA_HAND_RIGHT            = 6,
 *   NEU_IVA_HAND_LEFT             = 7,
 *   NEU_IVA_OTHER                 = 8,
 *   NEU_IVA_HAND_OTHERTHING       = 9,
 * };
 *
 */
public final class NeuHandClass2 {

	public static final int NEU_IVA_HANDHEART 	   = 0;
	public static final int NEU_IVA_OK 	 		   = NEU_IVA_HANDHEART + 1;
	public static final int NEU_IVA_XU 	 		   = NEU_IVA_HANDHEART + 2;
	public static final int NEU_IVA_HAND_PALM 	   = NEU_IVA_HANDHEART + 3;
	public static final int NEU_IVA_HAND_UP 	   = NEU_IVA_HANDHEART + 4;
	public static final int NEU_IVA_HAND_DOWN 	   = NEU_IVA_HANDHEART + 5;
	public static final int NEU_IVA_HAND_RIGHT 	   = NEU_IVA_HANDHEART + 6;
	public static final int NEU_IVA_HAND_LEFT 	   = NEU_IVA_HANDHEART + 7;
	public static final int NEU_IVA_OTHER 	   	   = NEU_IVA_HANDHEART + 8;
	/**
	 * Highest code, used by NeuHand both as the range limit and as the fallback class.
	 */
	public static final int NEU_IVA_HAND_OTHERTHING    = NEU_IVA_HANDHEART + 9;

	/**
	 * Throws UnsupportedOperationException for anything but 0 to 9; for example 9 gives
	 * "NEU_IVA_HAND_OTHERTHING" and 10 throws.
	 */
	public static final String typeToString(int action) {
		switch (action) {
			case NEU_IVA_HANDHEART:
				return "NEU_IVA_HANDHEART";
			case NEU_IVA_OK:
				return "NEU_IVA_OK";
			case NEU_IVA_XU:
				return "NEU_IVA_XU";
			case NEU_IVA_HAND_PALM:
				return "NEU_IVA_HAND_PALM";
			case NEU_IVA_HAND_UP:
				return "NEU_IVA_HAND_UP";
			case NEU_IVA_HAND_DOWN:
				return "NEU_IVA_HAND_DOWN";
			case NEU_IVA_HAND_RIGHT:
				return "NEU_IVA_HAND_RIGHT";
			case NEU_IVA_HAND_LEFT:
				return "NEU_IVA_HAND_LEFT";
			case NEU_IVA_OTHER:
				return "NEU_IVA_OTHER";
			case NEU_IVA_HAND_OTHERTHING:
				return "NEU_IVA_HAND_OTHERTHING";
				
			default:
				throw new UnsupportedOperationException("Unsupported NeuHandClass value: "+ action);
		}
	}
}
