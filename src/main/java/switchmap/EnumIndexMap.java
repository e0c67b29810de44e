/*
 * Builds an int table sized by IntArrays.values(2) whose slot 0 maps to case 1; a NoSuchFieldError
 * there is ignored.
 */
package switchmap;

import util.IntArrays;

// Switch lookup table indexed by enum ordinal
public abstract class EnumIndexMap {
	public static final int[] $SwitchMap$org$android$gl2jni$AppPlugin$PlayPayment;

	static {
		$SwitchMap$org$android$gl2jni$AppPlugin$PlayPayment = new int[IntArrays.values(2).length];

		try {
			$SwitchMap$org$android$gl2jni$AppPlugin$PlayPayment[0] = 1;
		}
		catch (NoSuchFieldError e) {
		}
	}
}
