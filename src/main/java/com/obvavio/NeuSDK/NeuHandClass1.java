/*
 * Gives integer codes 0 to 17 for the first hand classifier's result, each defined as
 * NEU_IVA_HAND_FIRST plus an offset, and maps a code back to its constant name.
 * NeuHand.neu_iva_hand_class_1 accepts native results only up to NEU_IVA_HAND_XU and stores that
 * same value for anything out of range.
 */
package com.obvavio.NeuSDK;

/**
 * 0.定义<br>
 * enum NeuIVAHandClass{
 * 	NEU_IVA_HAND_FIRST = 0,
 * 	NEU_IVA_HAND_ONE = 1,
 * 	NEU_IVA_HAND_TWO = 2,
 * 	NEU_IVA_HAND_THREE = 3,
 *  NEU_IVA_HAND_FOUR = 4,
 * 	NEU_IVA_HAND_FIVE = 5,
 * 	NEU_IVA_HAND_SIX = 6,
 * 	NEU_IVA_HAND_SEVEN = 7,
 * 	NEU_IVA_HAND_EIGHT = 8,
 *  NEU_IVA_HAND_NINE = 9,
 *  NEU_IVA_HAND_TEN = 10,
 *  NEU_IVA_HAND_HANDHEART = 11,
 *  NEU_IVA_HAND_OK = 12,
 * 	NEU_IVA_HAND_ROCK = 13,
 * 	NEU_IVA_HAND_NO = 14,
 *  NEU_IVA_HAND_STOP = 15,
 * 	NEU_IVA_HAND_OTHER = 16,
 * 	NEU_IVA_HAND_XU = 17,
 * };
 *
 */
public final class NeuHandClass1 {

	public static final int NEU_IVA_HAND_FIRST   = 0;
	public static final int NEU_IVA_HAND_ONE 	 = NEU_IVA_HAND_FIRST + 1;
	public static final int NEU_IVA_HAND_TWO 	 = NEU_IVA_HAND_FIRST + 2;
	public static final int NEU_IVA_HAND_THREE 	 = NEU_IVA_HAND_FIRST + 3;
	public static final int NEU_IVA_HAND_FOUR 	 = NEU_IVA_HAND_FIRST + 4;
	public static final int NEU_IVA_HAND_FIVE 	 = NEU_IVA_HAND_FIRST + 5;
	public static final int NEU_IVA_HAND_SIX 	 = NEU_IVA_HAND_FIRST + 6;
	public static final int NEU_IVA_HAND_SEVEN 	 = NEU_IVA_HAND_FIRST + 7;
	public static final int NEU_IVA_HAND_EIGHT 	 = NEU_IVA_HAND_FIRST + 8;
	public static final int NEU_IVA_HAND_NINE 	 = NEU_IVA_HAND_FIRST + 9;
	public static final int NEU_IVA_HAND_TEN 	 = NEU_IVA_HAND_FIRST + 10;
	public static final int NEU_IVA_HAND_HANDHEART = NEU_IVA_HAND_FIRST + 11;
	public static final int NEU_IVA_HAND_OK 	 = NEU_IVA_HAND_FIRST + 12;
	public static final int NEU_IVA_HAND_ROCK 	 = NEU_IVA_HAND_FIRST + 13;
	public static final int NEU_IVA_HAND_NO 	 = NEU_IVA_HAND_FIRST + 14;
	public static final int NEU_IVA_HAND_STOP 	 = NEU_IVA_HAND_FIRST + 15;
	public static final int NEU_IVA_HAND_OTHER 	 = NEU_IVA_HAND_FIRST + 16;   //others
	/**
	 * The largest code; NeuHand uses it both as the upper bound of accepted results and as the
	 * fallback class, so a native result above 17 is stored as 17 by that method.
	 */
	public static final int NEU_IVA_HAND_XU 	 = NEU_IVA_HAND_FIRST + 17;

	/**
	 * Returns the exact constant name for each of the 18 codes; for example 12 gives
	 * "NEU_IVA_HAND_OK", while 18 or -1 reach the default branch and throw
	 * UnsupportedOperationException instead of returning a placeholder.
	 */
	public static final String typeToString(int action) {
		switch (action) {
			case NEU_IVA_HAND_FIRST:
				return "NEU_IVA_HAND_FIRST";
			case NEU_IVA_HAND_ONE:
				return "NEU_IVA_HAND_ONE";
			case NEU_IVA_HAND_TWO:
				return "NEU_IVA_HAND_TWO";
			case NEU_IVA_HAND_THREE:
				return "NEU_IVA_HAND_THREE";
			case NEU_IVA_HAND_FOUR:
				return "NEU_IVA_HAND_FOUR";
			case NEU_IVA_HAND_FIVE:
				return "NEU_IVA_HAND_FIVE";
			case NEU_IVA_HAND_SIX:
				return "NEU_IVA_HAND_SIX";
			case NEU_IVA_HAND_SEVEN:
				return "NEU_IVA_HAND_SEVEN";
			case NEU_IVA_HAND_EIGHT:
				return "NEU_IVA_HAND_EIGHT";
			case NEU_IVA_HAND_NINE:
				return "NEU_IVA_HAND_NINE";
			case NEU_IVA_HAND_TEN:
				return "NEU_IVA_HAND_TEN";
			case NEU_IVA_HAND_HANDHEART:
				return "NEU_IVA_HAND_HANDHEART";
			case NEU_IVA_HAND_OK:
				return "NEU_IVA_HAND_OK";
			case NEU_IVA_HAND_ROCK:
				return "NEU_IVA_HAND_ROCK";
			case NEU_IVA_HAND_NO:
				return "NEU_IVA_HAND_NO";
			case NEU_IVA_HAND_STOP:
				return "NEU_IVA_HAND_STOP";
			case NEU_IVA_HAND_OTHER:
				return "NEU_IVA_HAND_OTHER";
			case NEU_IVA_HAND_XU:
				return "NEU_IVA_HAND_XU";
				
			default:
				throw new UnsupportedOperationException("Unsupported NeuHandClass value: "+ action);
		}
	}
}
