/*
 * Lets the user view and change the language, the service listener's UDP port, the trap port, the
 * SNMP card addresses and the update address. getInstance creates the single window once and
 * refills its fields from globalConfig on every call. Save runs save(), which checks both ports,
 * writes the file, sends the running listener one request per change on its current port and
 * switches the language. A changed UDP port takes effect only after the restart that saveSettings
 * offers.
 */
package cn.com.selberel.solar.view;

import cn.com.selberel.solar.configure.GlobalConfig;
import cn.com.selberel.solar.socket.UdpClient;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.upgrade.StartUpgrade;
import cn.com.selberel.solar.view.component.AAButton;
import cn.com.selberel.solar.view.component.AAComboBox;
import cn.com.selberel.solar.view.component.AALabel;
import cn.com.selberel.solar.view.component.AAPanel;
import cn.com.selberel.solar.view.component.I18NListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The configuration window (tray "Configuration", monitor menu 101): shows the program's settings
 * (globalConfig), checks the ports and saves them through GlobalVariables.updateProperties.
 */
public class ConfigFrame extends JFrame implements I18NListener {

	private static final long serialVersionUID = 1L;
	/** The languages offered, as in the monitor's language menu; their names are label.lang.* */
	static final List<String> LANGUAGES = Arrays.asList("en_US", "fr_FR", "de_DE", "pl_PL", "es_ES", "zh_CN", "zh_TW");
	/**
	 * The single window is created on first use and kept when closed, since Close only hides it.
	 */
	private static ConfigFrame instance;

	private final AAComboBox language = new AAComboBox();
	private final JTextField udpPort = new JTextField(8);
	private final JTextField trapPort = new JTextField(8);
	private final JTextField upsTreeIpAddress = new JTextField(24);
	private final JTextField updateAddress = new JTextField(24);
	private final AAButton saveButton = new AAButton();
	private final AAButton closeButton = new AAButton();

	public static synchronized ConfigFrame getInstance() {
		if (instance == null) {
			instance = new ConfigFrame();
		}
		// The fields are refilled on every call, so edits left unsaved when the window was closed
		// are discarded.
		instance.showSettings();
		instance.setVisible(true);
		instance.toFront();
		return instance;
	}

	private ConfigFrame() {
		String[] keys = new String[LANGUAGES.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = "label.lang." + LANGUAGES.get(i);
		}
		// The combo box holds one key per entry of LANGUAGES, in the same order, so a selected
		// index is also an index into LANGUAGES.
		language.setModel(keys);
		saveButton.setText("label.save");
		closeButton.setText("label.close");
		AAPanel fields = new AAPanel();
		fields.setLayout(new GridLayout(0, 2, 8, 8));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(new AALabel("label.language"));
		fields.add(language);
		fields.add(new AALabel("label.udpPort"));
		fields.add(udpPort);
		fields.add(new AALabel("label.trapPort"));
		fields.add(trapPort);
		fields.add(new AALabel("label.upsTreeIpAddress"));
		fields.add(upsTreeIpAddress);
		fields.add(new AALabel("label.updateAddress"));
		fields.add(updateAddress);
		AAPanel buttons = new AAPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(saveButton);
		buttons.add(closeButton);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveSettings();
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// after the combo box, so a language change re-selects the language it has just reset
		compList.add(this);
		changeLang();
		pack();
		setLocationRelativeTo(null);
	}

	private void showSettings() {
		GlobalConfig config = GlobalVariables.globalConfig;
		// A configured language that is not in LANGUAGES gives index -1, and saveSettings treats a
		// negative index as keeping the configured language.
		language.setSelectedIndex(LANGUAGES.indexOf(config.getLanguage()));
		udpPort.setText(config.getUdpPort());
		trapPort.setText(config.getTrapPort());
		upsTreeIpAddress.setText(config.getUpsTreeIpAddress());
		updateAddress.setText(config.getUpdateAddress());
	}

	private void saveSettings() {
		String title = bd.getString("label.configuration");
		// Read before save() replaces it, because the old port shows whether the port changed and
		// is where the running listener still listens, so the restart request goes there.
		String listenerPort = GlobalVariables.globalConfig.getUdpPort();
		int chosen = language.getSelectedIndex();
		try {
			String refused = save(chosen < 0 ? GlobalVariables.globalConfig.getLanguage() : LANGUAGES.get(chosen),
					udpPort.getText(), trapPort.getText(), upsTreeIpAddress.getText(), updateAddress.getText());
			if (refused != null) {
				JOptionPane.showMessageDialog(this, MessageFormat.format(bd.getString("label.invalidPort"), refused),
						title, JOptionPane.WARNING_MESSAGE);
			} else if (listenerPort.trim().equals(udpPort.getText().trim())) {
				JOptionPane.showMessageDialog(this, bd.getString("label.configSaved"), title,
						JOptionPane.INFORMATION_MESSAGE);
			} else if (JOptionPane.showConfirmDialog(this, bd.getString("label.udpPortRestart"), title,
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				StartUpgrade.restart(listenerPort);
			}
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, bd.getString("label.configNotSaved") + "\n" + e, title,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Saves the settings unless a port is not a number from 1 to 65535, then tells the running service
	 * listener of a new trap port and of added or removed SNMP card addresses, and switches the language.
	 * 
	 * @return the refused port, null when saved
	 */
	static String save(String lang, String udp, String trap, String ips, String update) throws IOException {
		// Both ports are checked before anything changes, UDP first. A bad one, such as "70000" or
		// "abc", is returned as typed, and nothing is saved or sent.
		for (String port : new String[] { udp, trap }) {
			try {
				int value = Integer.parseInt(port.trim());
				if (value < 1 || value > 65535) {
					return port;
				}
			} catch (NumberFormatException e) {
				return port;
			}
		}
		GlobalConfig config = GlobalVariables.globalConfig;
		String listenerPort = config.getUdpPort();
		String oldLanguage = config.getLanguage();
		List<String> requests = new ArrayList<String>();
		// A resettrap request goes out only when the trap port changed.
		if (!config.getTrapPort().trim().equals(trap.trim())) {
			requests.add("resettrap");
		}
		// Address lists are separated by ';' and compared entry by entry: old "a;b" and new "b;c"
		// send updateUPS#add#c and updateUPS#del#a. Empty entries, such as the one an empty list
		// splits into, are skipped.
		List<String> oldIps = Arrays.asList(config.getUpsTreeIpAddress().split(";"));
		List<String> newIps = Arrays.asList(ips.trim().split(";"));
		for (String ip : newIps) {
			if (ip.length() > 0 && !oldIps.contains(ip)) {
				requests.add("updateUPS#add#" + ip);
			}
		}
		for (String ip : oldIps) {
			if (ip.length() > 0 && !newIps.contains(ip)) {
				requests.add("updateUPS#del#" + ip);
			}
		}
		// globalConfig is changed in memory before the write, so it holds the new values even if
		// updateProperties throws.
		config.setLanguage(lang);
		config.setUdpPort(udp.trim());
		config.setTrapPort(trap.trim());
		config.setUpsTreeIpAddress(ips.trim());
		config.setUpdateAddress(update.trim());
		GlobalVariables.updateProperties(config);
		if (!requests.isEmpty()) {
			// The requests go to the port read before setUdpPort, which is the port in effect
			// before this save.
			UdpClient client = new UdpClient("localhost", listenerPort);
			try {
				for (String request : requests) {
					client.send(request);
				}
			} finally {
				client.disconnect();
			}
		}
		// The language is switched only when it changed, and only after the settings are written.
		if (!lang.equals(oldLanguage)) {
			bd.setLanguage(lang);
		}
		return null;
	}

	/**
	 * The selection comes from globalConfig rather than from the combo box, so an unsaved language
	 * choice is dropped whenever this runs.
	 */
	public void changeLang() {
		setTitle(bd.getString("label.configuration"));
		language.setSelectedIndex(LANGUAGES.indexOf(GlobalVariables.globalConfig.getLanguage()));
	}
}
