// Stand-in for the Mintegral ad SDK's constants: the debug switch its code reads.
package com.mintegral.msdk;

public class MIntegralConstans {
	/** When set, swallowed errors print their stack trace. */
	public static boolean DEBUG = false;
}
