package cn.com.selberel.solar.util;

/**
 * The commands MacUSBRemote sends to the USB helper program (MacUSBServer) and how the helper
 * splits them: fields with '#' between, which neither USB ids (findUSBDevices joins them with it)
 * nor inverter commands hold.
 */
public class UPSCmdutils {

	private static final String SEP = "#";

	/**
	 * "sendCommand#id#command". The helper frames the command with its CRC itself, so useCRC adds
	 * no field; it trims the line, so the command's CR comes off there and is put back.
	 */
	public static String cmdtoString(String usbID, String command, int useCRC) {
		return "sendCommand" + SEP + usbID + SEP + command;
	}

	/** "action#arg", e.g. beep#3 or closeUSBPort#id. */
	public static String actiontoString(String action, String arg) {
		return action + SEP + arg;
	}

	public static String[] cmdStringtoArray(String line) {
		return line.split(SEP);
	}
}
