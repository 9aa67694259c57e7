/*
 * Turns debug logging on by attaching, once, a rolling file appender at URL to the root logger and
 * setting its level to DEBUG; turning it off sets the root level to OFF and keeps the appender for
 * the next switch-on.
 */
package cn.com.selberel.solar.debug;

import cn.com.selberel.solar.system.GlobalVariables;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * The tray's Debug switch: debug logging of every logger into the log file at URL.
 */
public class Debug {

	public static String URL = new File(GlobalVariables.HOME, "log" + File.separator + "debug.log").getPath();

	private static RollingFileAppender appender;

	public static synchronized void setDebug(boolean debug) {
		Logger root = Logger.getRootLogger();
		if (debug) {
			if (appender == null) {
				try {
					appender = new RollingFileAppender(new PatternLayout("%d %-5p [%t] %c - %m%n"), URL, true);
				} catch (IOException e) {
					e.printStackTrace();
					// Without the file the level stays as it was.
					return;
				}
				root.addAppender(appender);
			}
			root.setLevel(Level.DEBUG);
		} else {
			root.setLevel(Level.OFF);
		}
	}
}
