/*
 * Holds settings shared by the whole program as static state. load() builds globalConfig from the
 * bundled default settings overlaid with the settings file in the program folder, and writes that
 * file when it is absent. customerConfig comes from a bundled resource alone, and updateProperties
 * rewrites the file from a config. Both configs stay null until load() has run.
 */
package cn.com.selberel.solar.system;

import cn.com.selberel.solar.configure.CustomerConfig;
import cn.com.selberel.solar.configure.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GlobalVariables {

	/** The program folder: settings, database and logs live here. */
	public static final String HOME = System.getProperty("solar.home", System.getProperty("user.dir"));
	public static final File CONFIG_FILE = new File(HOME, "globalConfig.properties");

	public static GlobalConfig globalConfig;
	public static CustomerConfig customerConfig;
	public static Lock fairLock = new ReentrantLock(true);
	private static boolean spForVM3000Plus;

	/**
	 * Loads the settings file, created from the default resource when absent, and the customer settings.
	 */
	public static void load() throws IOException {
		// Defaults are read first, so each key in the file overrides its default and any key the
		// file lacks keeps the bundled value.
		Properties global = readResource("/globalConfig.properties");
		if (CONFIG_FILE.exists()) {
			InputStream in = new FileInputStream(CONFIG_FILE);
			try {
				global.load(in);
			} finally {
				in.close();
			}
		}
		globalConfig = new GlobalConfig(global);
		// On a first run the merged defaults are written out, so the next load finds the file.
		if (!CONFIG_FILE.exists()) {
			updateProperties(globalConfig);
		}
		customerConfig = new CustomerConfig(readResource("/customerConfig.properties"));
	}

	public static Properties readResource(String name) throws IOException {
		Properties props = new Properties();
		InputStream in = GlobalVariables.class.getResourceAsStream(name);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/**
	 * Synchronized so that two saves cannot interleave their writes, and the whole file is
	 * replaced each time.
	 */
	public static synchronized void updateProperties(GlobalConfig config) throws IOException {
		CONFIG_FILE.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(CONFIG_FILE);
		try {
			config.getProperties().store(out, null);
		} finally {
			out.close();
		}
	}

	public static void setSPforVM3000Plus(boolean value) {
		spForVM3000Plus = value;
	}
}
