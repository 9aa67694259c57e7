package cn.com.selberel.solar.upgrade;

import cn.com.selberel.solar.console.SolarPowerTray;
import cn.com.selberel.solar.socket.UdpClient;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.view.component.I18NListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Software upgrade. The update address (globalConfig updateAddress) is a URL of a folder holding
 * version.properties, with the newest version ("version=") and the package's file name relative to it
 * ("package="). A package is a jar: installing it replaces the program's jar with it; the new version
 * runs after a restart.
 */
public class StartUpgrade {

	/** The running program's version (from version.properties, filled in from the pom). */
	public static final String VERSION = readVersion();

	private final File programJar;

	public StartUpgrade() {
		this(runningJar());
	}

	/**
	 * @param programJar the jar file that an installed package replaces
	 */
	public StartUpgrade(File programJar) {
		this.programJar = programJar;
	}

	public void updateOnline() {
		refreshUpgrade(false);
		start(null);
	}

	public void updateByUser() {
		refreshUpgrade(false);
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			start(chooser.getSelectedFile());
		} else {
			refreshUpgrade(true);
		}
	}

	/**
	 * Installs the newest version from the update address when it is newer than the running one.
	 * 
	 * @return the version installed, null when the update address has none newer
	 */
	public String installOnline() throws IOException {
		String address = GlobalVariables.globalConfig.getUpdateAddress().trim();
		URL versionFile = new URL(new URL(address.endsWith("/") ? address : address + "/"), "version.properties");
		Properties newest = new Properties();
		InputStream in = versionFile.openStream();
		try {
			newest.load(in);
		} finally {
			in.close();
		}
		String version = newest.getProperty("version", "").trim();
		if (compareVersions(version, VERSION) <= 0) {
			return null;
		}
		in = new URL(versionFile, newest.getProperty("package", "").trim()).openStream();
		try {
			install(in);
		} finally {
			in.close();
		}
		return version;
	}

	/**
	 * Installs a package file in place of the program's jar.
	 */
	public void install(File pack) throws IOException {
		InputStream in = new FileInputStream(pack);
		try {
			install(in);
		} finally {
			in.close();
		}
	}

	private void install(InputStream pack) throws IOException {
		File copy = new File(programJar.getPath() + ".new");
		Files.copy(pack, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			// a package that does not open as a jar is refused
			new JarFile(copy).close();
		} catch (IOException e) {
			copy.delete();
			throw e;
		}
		// moved, not overwritten: the running program keeps reading its old jar until the restart
		Files.move(copy.toPath(), programJar.toPath(), StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.ATOMIC_MOVE);
	}

	/**
	 * Compares dotted version numbers such as "1.0.10" and "1.0.9" number by number.
	 */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/**
	 * Downloads or copies in the background, then tells the result and offers the restart.
	 */
	private void start(final File chosen) {
		new SwingWorker<String, Object>() {
			@Override
			protected String doInBackground() throws Exception {
				if (chosen == null) {
					return installOnline();
				}
				install(chosen);
				return chosen.getName();
			}

			@Override
			protected void done() {
				String title = I18NListener.bd.getString("label.softwareUpgrade");
				try {
					String installed = get();
					if (installed == null) {
						JOptionPane.showMessageDialog(null,
								MessageFormat.format(I18NListener.bd.getString("label.upgradeNotNewer"), VERSION), title,
								JOptionPane.INFORMATION_MESSAGE);
					} else if (JOptionPane.showConfirmDialog(null,
							MessageFormat.format(I18NListener.bd.getString("label.upgradeRestart"), installed), title,
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						restart(GlobalVariables.globalConfig.getUdpPort());
					}
				} catch (Exception e) {
					e.printStackTrace();
					Throwable cause = e.getCause() == null ? e : e.getCause();
					JOptionPane.showMessageDialog(null, I18NListener.bd.getString("label.upgradeFailed") + "\n" + cause,
							title, JOptionPane.ERROR_MESSAGE);
				} finally {
					refreshUpgrade(true);
				}
			}
		}.execute();
	}

	/**
	 * Ends the program through its service listener on the given UDP port and, as it exits, starts it
	 * again with the same Java options and class path.
	 */
	public static void restart(String port) throws IOException {
		final List<String> command = new ArrayList<String>();
		command.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(SolarPowerTray.class.getName());
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					new ProcessBuilder(command).inheritIO().start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		UdpClient client = new UdpClient("localhost", port);
		try {
			client.send("(exit:myself");
		} finally {
			client.disconnect();
		}
	}

	private static void refreshUpgrade(boolean enabled) {
		if (SolarPowerTray.instance != null) {
			SolarPowerTray.instance.refreshUpgrade(enabled, enabled);
		}
	}

	private static File runningJar() {
		try {
			return new File(StartUpgrade.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readVersion() {
		try {
			return GlobalVariables.readResource("/version.properties").getProperty("version");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
