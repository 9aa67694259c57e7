package cn.com.selberel.solar.constants;

import java.awt.Image;
import java.awt.Toolkit;

public class Constants {

	/** The tray icon. */
	public static Image CONNECTEDIMG = Toolkit.getDefaultToolkit().getImage(Constants.class.getResource("/images/connected.png"));

	public static boolean IS_OS_SOLARIS = System.getProperty("os.name", "").toLowerCase().startsWith("sunos");

	/** The output source priority last read from a P41 device. */
	public static String outputSource = "";
}
