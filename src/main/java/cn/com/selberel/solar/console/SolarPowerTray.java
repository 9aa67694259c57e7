package cn.com.selberel.solar.console;

import cn.com.selberel.solar.console.windows.SystemConsoleTray;
import cn.com.selberel.solar.dbtools.DBManager;
import cn.com.selberel.solar.socket.ServiceListener;
import cn.com.selberel.solar.socket.TrapListener;
import cn.com.selberel.solar.system.DeviceSearch;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.view.component.I18NListener;

import java.awt.SystemTray;
import java.awt.TrayIcon;

/**
 * The tray program: main starts the settings, the database, the service listener, the device
 * search, the SNMP trap listener and the tray.
 */
public abstract class SolarPowerTray {

	/** The running tray, for the windows that change its menu. */
	public static SolarPowerTray instance;

	protected SystemTray tray;
	protected TrayIcon trayIcon;

	public abstract void addToSystemTray();

	public abstract void refreshUpgrade(boolean online, boolean manually);

	public void changeLanguage(String language) throws Exception {
		I18NListener.bd.setLanguage(language);
	}

	public static void main(String[] args) throws Exception {
		GlobalVariables.load();
		DBManager.open();
		ServiceListener listener = new ServiceListener(Integer.parseInt(GlobalVariables.globalConfig.getUdpPort().trim()));
		listener.start();
		DeviceSearch.startSearch();
		TrapListener.restart();
		instance = new SystemConsoleTray();
		listener.join();
		TrapListener.stop();
		DeviceSearch.stopAll();
		DBManager.close();
		System.exit(0);
	}
}
