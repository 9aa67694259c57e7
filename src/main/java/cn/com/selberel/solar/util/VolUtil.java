package cn.com.selberel.solar.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number parsing for device and SNMP replies. A null or blank text reads as 0, because a unit that
 * does not answer gives "" rather than a number; a leading "(" (the start of a reply) and spaces
 * are ignored, and an integer field written with decimals ("54.0") reads as its whole part. Text
 * that is no number at all still throws NumberFormatException.
 */
public class VolUtil {

	public static int parseInt(String str) {
		String s = clean(str);
		if (s.isEmpty()) {
			return 0;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return (int) Double.parseDouble(s);
		}
	}

	public static double parseDouble(String str) {
		String s = clean(str);
		if (s.isEmpty()) {
			return 0;
		}
		return Double.parseDouble(s);
	}

	/**
	 * Rounds half up to the given number of decimal places, e.g. round(2.345, 2) is 2.35.
	 */
	public static double round(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	private static String clean(String str) {
		if (str == null) {
			return "";
		}
		String s = str.trim();
		if (s.startsWith("(")) {
			s = s.substring(1).trim();
		}
		return s;
	}
}
