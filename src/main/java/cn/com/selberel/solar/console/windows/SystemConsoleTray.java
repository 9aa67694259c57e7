/*
 * Puts the application's icon in the desktop system tray with a popup menu, but only where the
 * platform supports a tray. The constructor runs initTray, which creates the shared popup, fills
 * it through initMenu, wraps it in a TrayIcon and registers it. The constructor then applies the
 * configured language. Menu actions open configuration, start online or manual upgrades, toggle
 * debug mode, run the SNMP service, show the main window, or ask the local process to exit over
 * UDP. refreshUpgrade lets other code enable or disable the two upgrade entries.
 */
package cn.com.selberel.solar.console.windows;

import cn.com.selberel.solar.console.SolarPowerTray;
import cn.com.selberel.solar.constants.Constants;
import cn.com.selberel.solar.debug.Debug;
import cn.com.selberel.solar.socket.UdpClient;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.upgrade.StartUpgrade;
import cn.com.selberel.solar.view.ConfigFrame;
import cn.com.selberel.solar.view.MainJFrame;
import cn.com.sellato.main.SNMPMainJFrame;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.Desktop;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JFrame;

public class SystemConsoleTray extends SolarPowerTray {

	private static final long serialVersionUID = -8595494141273185107L;
	/**
	 * 标准菜单
	 */
	public static PopupMenu popup = null;
	

	private MenuItem configItem;
	private Menu updateItem;
	public MenuItem updateOnline;
	public MenuItem updateByUser;
	private MenuItem openItem;
	private MenuItem exitItem;
	private MenuItem snmpMrgItem;
	private CheckboxMenuItem debugItem;
	
	public SystemConsoleTray() {
		
		try {
			initTray();
			// Used when reading the configured language throws, so the menu still gets a language
			// applied.
			String language="en_US";
			try {
				language=GlobalVariables.globalConfig.getLanguage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			changeLanguage(language);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void initTray() throws AWTException {
		// When no tray is supported, nothing is created and the menu item fields remain null.
		if (SystemTray.isSupported()) {
			try {
				tray=SystemTray.getSystemTray();
				popup=new PopupMenu();
				initMenu();
				String softwareName=GlobalVariables.customerConfig.getCustomerName();
				//参数1图标;参数2提示文字;
				trayIcon = new TrayIcon(Constants.CONNECTEDIMG, softwareName, popup);
				addToSystemTray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void addToSystemTray(){
		try {
			// Removing before adding keeps repeated calls from showing two icons; AWT ignores
			// removal of an icon that is not in the tray.
			tray.remove(trayIcon);
			tray.add(trayIcon);
		} catch (AWTException e) {
			e.printStackTrace();
		}
	}

	public void initMenu() throws Exception{
		/**
		 * 创建标准菜单的按钮内容
		 */
		configItem = new MenuItem("Configuration");
		
		updateItem=new Menu("Software Upgrade");
		updateOnline= new MenuItem("Online Upgrade");
		updateByUser= new MenuItem("Manually Upgrade");
		updateItem.add(updateOnline);
		updateItem.add(updateByUser);
		
		openItem = new MenuItem("Open Monitor");
		exitItem = new MenuItem("Exit");
		
		snmpMrgItem = new MenuItem("SNMP Manager");
		
		debugItem = new CheckboxMenuItem("Debug");
		
		popup.add(configItem);
		popup.add(updateItem);
		popup.add(debugItem);
		// A "-" label is rendered by AWT as a separator line.
		popup.add("-");
		popup.add(snmpMrgItem);
		popup.add(openItem);
		popup.add("-");
		popup.add(exitItem);
		
		configItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfigFrame.getInstance();
			}
		});
		
		updateOnline.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				StartUpgrade start=new StartUpgrade();
				start.updateOnline();
				
			}
		});
		debugItem.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Selecting turns debug on and opens Debug.URL with the desktop's default handler;
				// if opening fails, the error is only logged and debug stays enabled.
				if(event.getStateChange()==ItemEvent.SELECTED){
					Debug.setDebug(true);
					try {
						Desktop.getDesktop().open(new File(Debug.URL));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Debug.setDebug(false);
				}
			
			}
		});
		
		updateByUser.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				StartUpgrade start=new StartUpgrade();
				start.updateByUser();
				
			}
		});
		
		snmpMrgItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				SNMPMainJFrame snmp=SNMPMainJFrame.getInstanse();
				snmp.runSNMPService();
			}
		});
	
		openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainJFrame.getNewInstance().setVisible(true);
				// Restores the window if it was minimized, since setVisible alone does not
				// un-minimize it.
				MainJFrame.getNewInstance().setState(JFrame.NORMAL);
			}
		});
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UdpClient client = null;
				// Fallback port, used when the configured UDP port cannot be read.
				String port="38694";
				try {
					port=GlobalVariables.globalConfig.getUdpPort();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					client = new UdpClient("localhost", port);
					// Exit is requested by sending a message to the local UDP listener rather than
					// by ending the process here.
					client.send("(exit:myself");
					
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Disconnect sits in finally so the client is released even when sending
					// fails.
					if (client != null)
						client.disconnect();
				}
			}
		});


	}
	
	@Override
	public void refreshUpgrade(boolean online, boolean manually) {
		// Requires initMenu to have run; otherwise these fields are null.
		this.updateOnline.setEnabled(online);
		this.updateByUser.setEnabled(manually);
	}


}
