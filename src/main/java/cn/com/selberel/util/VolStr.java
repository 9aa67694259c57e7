package cn.com.selberel.util;

/**
 * String helpers. hexStringToBytes turns the hex text of an SNMP card's warning trap into the
 * bytes the SNMP processors load into a BitVector.
 */
public class VolStr {
	/**
	 * Two hex digits (either case) per byte, first pair first: "2400" gives {0x24, 0x00}. An odd
	 * last digit is dropped.
	 */
	public static byte[] hexStringToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
					| Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return bytes;
	}
}
