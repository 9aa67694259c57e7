/*
 * Holds event codes as public string constants in three numbered blocks under the file's headings:
 * 1000s under rs232, 2000s under usb and 3000s under modbus. The class has no methods or state.
 * Every value is digits only except E2000, whose value keeps the leading E. Code that looks events
 * up by value must match that exact text.
 */
package cn.com.selberel.solar.constants;

/**
 * The values are Strings, so a numeric code such as the int 1001 must be turned to text before it
 * equals E1001. Comparing an Integer directly never matches.
 */
public class Events {
	// inquiry events
	// rs232 event
	public static final String E1001 = "1001";
	public static final String E1002 = "1002";
	public static final String E1003 = "1003";
	public static final String E1004 = "1004";
	public static final String E1005 = "1005";
	public static final String E1006 = "1006";
	public static final String E1007 = "1007";
	public static final String E1008 = "1008";
	public static final String E1009 = "1009";
	public static final String E1010 = "1010";
	public static final String E1011 = "1011";
	public static final String E1012 = "1012";
	public static final String E1013 = "1013";
	public static final String E1014 = "1014";
	public static final String E1015 = "1015";
	public static final String E1016 = "1016";
	public static final String E1017 = "1017";
	public static final String E1018 = "1018";
	public static final String E1019 = "1019";
	public static final String E1020 = "1020";
	public static final String E1021 = "1021";
	public static final String E1022 = "1022";
	public static final String E1023 = "1023";
	public static final String E1024 = "1024";
	public static final String E1025 = "1025";
	public static final String E1026 = "1026";
	public static final String E1027 = "1027";
	/**
	 * The numbering jumps here. The rs232 block runs 1001 to 1027 without gaps, then holds only
	 * 1060, 1071 to 1072 and 1080 to 1087, so a loop over a numeric range would hit codes with no
	 * constant.
	 */
	public static final String E1060 = "1060";
	public static final String E1071 = "1071";
	public static final String E1072 = "1072";
	public static final String E1080 = "1080";
	public static final String E1081 = "1081";
	public static final String E1082 = "1082";
	public static final String E1083 = "1083";
	public static final String E1084 = "1084";
	public static final String E1085 = "1085";
	public static final String E1086 = "1086";
	public static final String E1087 = "1087";
	// usb event
	public static final String E2000 = "E2000";

	/**
	 * Unlike E2000 just above, this constant and the rest of the usb block hold digits only. They
	 * run 2001 to 2029 without gaps, so "E2000" and a plain "2000" are different texts.
	 */
	public static final String E2001 = "2001";
	public static final String E2002 = "2002";
	public static final String E2003 = "2003";
	public static final String E2004 = "2004";
	public static final String E2005 = "2005";
	public static final String E2006 = "2006";
	public static final String E2007 = "2007";
	public static final String E2008 = "2008";
	public static final String E2009 = "2009";
	public static final String E2010 = "2010";
	public static final String E2011 = "2011";
	public static final String E2012 = "2012";
	public static final String E2013 = "2013";
	public static final String E2014 = "2014";
	public static final String E2015 = "2015";
	public static final String E2016 = "2016";
	public static final String E2017 = "2017";
	public static final String E2018 = "2018";
	public static final String E2019 = "2019";
	public static final String E2020 = "2020";
	public static final String E2021 = "2021";
	public static final String E2022 = "2022";
	public static final String E2023 = "2023";
	public static final String E2024 = "2024";
	public static final String E2025 = "2025";
	public static final String E2026 = "2026";
	public static final String E2027 = "2027";
	public static final String E2028 = "2028";
	public static final String E2029 = "2029";
	//modbus events
	public static final String E3001 = "3001";
	/**
	 * The modbus block runs 3001 to 3022 without gaps and, like the others, holds its numbers as
	 * digit-only strings.
	 */
	public static final String E3002 = "3002";
	public static final String E3003 = "3003";
	public static final String E3004 = "3004";
	public static final String E3005 = "3005";
	public static final String E3006 = "3006";
	public static final String E3007 = "3007";
	public static final String E3008 = "3008";
	public static final String E3009 = "3009";
	public static final String E3010 = "3010";
	public static final String E3011 = "3011";
	public static final String E3012 = "3012";
	public static final String E3013 = "3013";
	public static final String E3014 = "3014";
	public static final String E3015 = "3015";
	public static final String E3016 = "3016";
	public static final String E3017 = "3017";
	public static final String E3018 = "3018";
	public static final String E3019 = "3019";
	public static final String E3020 = "3020";
	public static final String E3021 = "3021";
	public static final String E3022 = "3022";
}
