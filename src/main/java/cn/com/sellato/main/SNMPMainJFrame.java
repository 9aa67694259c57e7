/*
 * Builds the single SNMP card manager window, created on first use by getInstanse, and sends every
 * button and menu command through jobListener to runJob. runJob handles close, browse and upgrade
 * on the event thread and hands every other command to doJob on a new thread, with every
 * registered control disabled by setEnabledAll until it ends. doJob reads the form fields, the
 * table selection and model's local IP, calls SnmpModel, SearchAction, SearchSnmpCard or
 * SnmpMgrDao, and reports through ShowMsgPane into msgPane. The tree shows model's scan addresses,
 * and keepCards mirrors the card list into the dao for the next "load".
 */
package cn.com.sellato.main;

import static cn.com.sellato.utilities.SNMPMyConstants.*;

import cn.com.selberel.solar.dao.SnmpMgrDao;
import cn.com.selberel.solar.snmp4j.SearchSnmpCard;
import cn.com.sellato.bean.IpInfo;
import cn.com.sellato.bean.SNMPInfo;
import cn.com.sellato.componet.ShowMsgPane;
import cn.com.sellato.dialog.MyDialog;
import cn.com.sellato.udp.SearchAction;
import cn.com.sellato.udp.UpgradeFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The SNMP card manager (tray "SNMP Manager"): the addresses to scan on the left, the cards found
 * (IP, MAC) in the table, and for the selected cards their IP settings, SNMP settings, card
 * commands and firmware upgrade. Each job runs on its own thread while the window is locked; the
 * card talk is SnmpModel's and SearchAction's.
 */
public class SNMPMainJFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * The one window getInstanse hands out; setEnabledAll does nothing until it exists.
	 */
	private static SNMPMainJFrame instance;

	/**
	 * Set by startUpgrade; the Cancel button raises UpgradeFile._isCancel only while this is true.
	 */
	public static boolean IS_UPGRADING = false;
	/**
	 * Assigned in the constructor, so it stays null until the first window is built.
	 */
	public static JButton bt_scanSnmp;

	/**
	 * One decimal octet from 0 to 255 without leading zeros: the alternatives cover 0-9, 10-99,
	 * 100-199, 200-249 and 250-255, so "256" and "01" fail.
	 */
	private static final String OCTET = "(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])";
	private static final Pattern IP = Pattern.compile("^(" + OCTET + "\\.){3}" + OCTET + "$");
	/**
	 * The first three octets of a network, such as "192.168.1", which editAddress accepts as a
	 * scan address but never puts in the table.
	 */
	private static final Pattern PREFIX = Pattern.compile("^(" + OCTET + "\\.){2}" + OCTET + "$");

	final JTextPane msgPane = new JTextPane();
	/**
	 * Declared after msgPane because field initializers run in order; above it, model would be
	 * handed a null pane.
	 */
	final SnmpModel model = new SnmpModel(this, msgPane);
	/**
	 * Holds the cards kept between starts: qryips reads them, clearip and addip rewrite them.
	 */
	private final SnmpMgrDao dao = new SnmpMgrDao();
	/**
	 * Everything setEnabledAll locks during a job: each button made by button(), plus the File
	 * menu, the tree, the table and the tabs.
	 */
	private final List<Component> controls = new ArrayList<Component>();
	/**
	 * Set on the first runSNMPService so the kept cards are loaded only once per run.
	 */
	private boolean loaded;

	/**
	 * Column 0 holds the card's IP, which the selection listener and selectedIps read back; no
	 * cell can be edited.
	 */
	private final DefaultTableModel tableModel = new DefaultTableModel(new Object[] { text("label.ipAddress"), text("label.macAddress") }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	final JTable table = new JTable(tableModel);
	/**
	 * A heading only; its children are the scan addresses that refreshTree rebuilds.
	 */
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode(text("label.addresses"));
	private final JTree tree = new JTree(root);

	final JTextField addressField = field(15);
	final JTextField ipField = field(15);
	final JTextField netmaskField = field(15);
	final JTextField gatewayField = field(15);
	final JCheckBox dhcpBox = new JCheckBox(text("label.dhcp"));
	final JTextField macField = field(17);
	final JTextField versionField = field(6);
	final JCheckBox v3Box = new JCheckBox(text("label.useSNMPV3"));
	final JTextField trap1Field = field(15);
	final JTextField trap2Field = field(15);
	final JTextField trapPortField = field(6);
	final JTextField newMacField = field(17);
	final JPasswordField oldPwd = new JPasswordField(15);
	final JPasswordField newPwd = new JPasswordField(15);
	final JPasswordField repeatPwd = new JPasswordField(15);
	final JTextField fileField = field(30);
	final JRadioButton oneRadio = new JRadioButton(text("label.upgradeOne"), true);
	final JRadioButton selectedRadio = new JRadioButton(text("label.upgradeSelected"));
	final JRadioButton allRadio = new JRadioButton(text("label.upgradeAll"));
	final JProgressBar progress = new JProgressBar(0, 100);
	JButton bt_submit;
	/**
	 * The upgrade last started; each startUpgrade replaces it.
	 */
	UpgradeFile upgrade;

	/**
	 * Shared by every button and menu item: the action command set in button() or menuItem() names
	 * the job.
	 */
	private final ActionListener jobListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			runJob(e.getActionCommand());
		}
	};

	/**
	 * Synchronized, so two threads asking at once still get the same window.
	 */
	public static synchronized SNMPMainJFrame getInstanse() {
		if (instance == null) {
			instance = new SNMPMainJFrame();
		}
		return instance;
	}

	private SNMPMainJFrame() {
		super(text("label.snmpManager"));
		if (new File(SNMP_IMAGE_PATH).isFile()) {
			setIconImage(new ImageIcon(SNMP_IMAGE_PATH).getImage());
		}
		// Hiding instead of disposing keeps the instance, its table and its fields for the next
		// runSNMPService.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu(text("label.file"));
		menu.add(menuItem("label.scan", "scan"));
		menu.add(menuItem("label.close", "close"));
		menuBar.add(menu);
		// The menu itself is registered, not its items, so disabling it blocks Scan and Close
		// together.
		controls.add(menu);
		setJMenuBar(menuBar);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		bt_scanSnmp = button("label.scan", "scan");
		toolBar.add(bt_scanSnmp);
		toolBar.addSeparator();
		toolBar.add(new JLabel(text("label.address") + " "));
		// Capping the maximum size at the preferred one stops the toolbar stretching the field
		// across its free width.
		addressField.setMaximumSize(addressField.getPreferredSize());
		toolBar.add(addressField);
		toolBar.add(button("label.addAddress", "add"));
		toolBar.add(button("label.removeAddress", "remove"));

		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object node = tree.getLastSelectedPathComponent();
				// Picking an address copies it into the field, so Remove then acts on it; the root
				// is skipped.
				if (node != null && node != root) {
					addressField.setText(node.toString());
				}
			}
		});
		controls.add(tree);
		JScrollPane treePane = new JScrollPane(tree);
		treePane.setPreferredSize(new Dimension(170, 300));

		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				// Only the settled selection counts; with several rows selected getSelectedRow
				// gives the lowest, and that card becomes model's local IP, the one the
				// single-card jobs act on.
				if (!e.getValueIsAdjusting() && row >= 0) {
					model.setLocalIP(tableModel.getValueAt(row, 0).toString());
				}
			}
		});
		controls.add(table);

		macField.setEditable(false);
		versionField.setEditable(false);
		trapPortField.setText(model.getTrapPort());
		ButtonGroup group = new ButtonGroup();
		group.add(oneRadio);
		group.add(selectedRadio);
		group.add(allRadio);
		progress.setStringPainted(true);
		bt_submit = button("label.submit", "upgrade");
		JButton cancel = new JButton(text("label.cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel is never added to controls, so it stays usable while the window is
				// locked; outside an upgrade it does nothing.
				if (IS_UPGRADING) {
					UpgradeFile._isCancel = true;
				}
			}
		});

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(text("label.ipSettings"), tab(row("label.ipAddress", ipField, dhcpBox), row("label.netmask", netmaskField),
				row("label.gateway", gatewayField), row("label.macAddress", macField, "label.version", versionField),
				row(button("label.read", "read"), button("label.apply", "submitIp"))));
		tabs.addTab(text("label.snmp"), tab(row(v3Box, button("label.apply", "snmpv3")),
				row("label.trapIP1", trap1Field, "label.trapIP2", trap2Field, button("label.apply", "trapIp")),
				row("label.trapPort", trapPortField, button("label.apply", "trapPort"))));
		tabs.addTab(text("label.card"), tab(row("label.changeMac", newMacField, button("label.apply", "changeMac")),
				row(button("label.reset", "reset"), button("label.setDefault", "defaults"), button("label.initMac", "initMac"),
						button("label.wake", "wake")),
				row("label.oldPassword", oldPwd, "label.newPassword", newPwd), row("label.repeatPassword", repeatPwd,
						button("label.changePassword", "password"))));
		tabs.addTab(text("label.upgrade"), tab(row("label.firmwareFile", fileField, button("label.browse", "browse")),
				row(oneRadio, selectedRadio, allRadio), row(bt_submit, cancel), row(progress)));
		controls.add(tabs);

		JSplitPane center = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), tabs);
		center.setResizeWeight(0.5);
		msgPane.setEditable(false);
		JScrollPane msgScroll = new JScrollPane(msgPane);
		msgScroll.setPreferredSize(new Dimension(600, 110));
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(treePane, BorderLayout.WEST);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(msgScroll, BorderLayout.SOUTH);
		setSize(900, 640);
		setLocationRelativeTo(null);

		// The table starts empty; the kept cards arrive on the first runSNMPService through the
		// "load" job.
		model.setTableData(new ArrayList<String>());
		refreshTree();
	}

	private static String text(String key) {
		return MyDialog.text(key);
	}

	private static JTextField field(int columns) {
		return new JTextField(columns);
	}

	private JButton button(String key, String job) {
		JButton button = new JButton(text(key));
		button.setActionCommand(job);
		button.addActionListener(jobListener);
		controls.add(button);
		return button;
	}

	private JMenuItem menuItem(String key, String job) {
		JMenuItem item = new JMenuItem(text(key));
		item.setActionCommand(job);
		item.addActionListener(jobListener);
		return item;
	}

	/** A line of the form: a String is a bundle key shown as a label, a component is added as it is. */
	private static JPanel row(Object... items) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Object item : items) {
			// Any item that is not a String must be a Component, or the cast throws.
			row.add(item instanceof String ? new JLabel(text((String) item)) : (Component) item);
		}
		return row;
	}

	private static JPanel tab(JPanel... rows) {
		JPanel tab = new JPanel();
		tab.setLayout(new BoxLayout(tab, BoxLayout.Y_AXIS));
		for (JPanel row : rows) {
			tab.add(row);
		}
		return tab;
	}

	/**
	 * Opens the window; the first time, the table is filled with the cards kept from the last scan.
	 */
	public void runSNMPService() {
		setVisible(true);
		// Restores a minimised window before raising it.
		setState(NORMAL);
		toFront();
		if (!loaded) {
			// Set before the job runs, so reopening during a slow load does not start a second
			// one.
			loaded = true;
			runJob("load");
		}
	}

	public void setTableData(List<SNMPInfo> list) {
		// Rows are rebuilt from scratch, and a row whose IP equals model's local IP is selected
		// again, so a redraw keeps the card in hand selected.
		tableModel.setRowCount(0);
		for (SNMPInfo info : list) {
			tableModel.addRow(new Object[] { info.getIpAddress(), info.getMacAddress() });
			if (info.getIpAddress().equals(model.getLocalIP())) {
				table.addRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
			}
		}
	}

	/**
	 * search action end ,set tool bar,menu bar and left tree ui enable
	 */
	public void afterScanSetEnable() {
		setEnabledAll(true);
	}

	public static void setEnabledAll(boolean enabled) {
		if (instance != null) {
			for (Component control : instance.controls) {
				control.setEnabled(enabled);
			}
		}
	}

	private void refreshTree() {
		root.removeAllChildren();
		for (String ip : model.getIPList()) {
			// Blank entries are skipped and the others trimmed before they become nodes.
			if (!"".equals(ip.trim())) {
				root.add(new DefaultMutableTreeNode(ip.trim()));
			}
		}
		((DefaultTreeModel) tree.getModel()).reload();
	}

	/** Runs a job of the window on its own thread, the window locked meanwhile. */
	void runJob(final String job) {
		// These three run on the event thread: browse needs the modal chooser and upgrade starts
		// its own UpgradeFile thread.
		if ("close".equals(job)) {
			setVisible(false);
		} else if ("browse".equals(job)) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				fileField.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		} else if ("upgrade".equals(job)) {
			startUpgrade();
		} else {
			// Locked before the thread starts; the finally block unlocks even when doJob throws,
			// and any failure is reported as message11.
			setEnabledAll(false);
			new Thread(new Runnable() {
				public void run() {
					try {
						doJob(job);
					} catch (Exception e) {
						e.printStackTrace();
						ShowMsgPane.showMsg(msgPane, "label.message11", true);
					} finally {
						setEnabledAll(true);
					}
				}
			}, "SNMP manager " + job).start();
		}
	}

	/** Does one job of the window on the calling thread. */
	void doJob(String job) throws Exception {
		String local = model.getLocalIP();
		if ("load".equals(job)) {
			model.setTableData(dao.qryips());
		} else if ("scan".equals(job)) {
			scan();
		} else if ("add".equals(job) || "remove".equals(job)) {
			editAddress("add".equals(job), addressField.getText().trim());
		} else if (local == null || selectedIps().isEmpty()) {
			MyDialog.showMessageDialog("label.noCardSelected", "");
		} else if ("read".equals(job)) {
			read(local);
		} else if ("submitIp".equals(job)) {
			submitIp(local);
		} else if ("snmpv3".equals(job)) {
			// "1" turns SNMPv3 on and "0" off, on the local card only.
			done(local, model.setUseSNMPV3(local, v3Box.isSelected() ? "1" : "0"));
		} else if ("trapIp".equals(job)) {
			// Trap addresses and the trap port go to every selected card, while the remaining
			// single-card jobs use the local card.
			model.setTrapIP(selectedIps(), trap1Field.getText().trim(), trap2Field.getText().trim());
		} else if ("trapPort".equals(job)) {
			if (SnmpModel.isPort(trapPortField.getText().trim())) {
				model.setTrapPort(selectedIps(), trapPortField.getText().trim());
			} else {
				MyDialog.showMessageDialog("label.invalidPort", "");
			}
		} else if ("changeMac".equals(job)) {
			// The table is redrawn from model.tableList after the change.
			done(local, model.changeMac(newMacField.getText().trim(), ""));
			model.setTableData(model.tableList);
		} else if ("reset".equals(job)) {
			done(local, model.reset(""));
		} else if ("defaults".equals(job)) {
			// Sent to every selected card but reported once, under the local card's IP.
			done(local, model.setDefault(selectedIps().toArray()));
		} else if ("initMac".equals(job)) {
			model.initAll(selectedIps().toArray());
			model.setTableData(model.tableList);
		} else if ("wake".equals(job)) {
			model.initSnmpStatus(selectedIps());
			ShowMsgPane.showMsg(msgPane, "label.wakeDone", true);
		} else if ("password".equals(job)) {
			changePassword(local);
		}
	}

	/** Reports a job on one card unless its login was cancelled. */
	private void done(String ip, boolean result) {
		if (!model._isCancel) {
			ShowMsgPane.showMsg(msgPane, "[" + ip + "]" + (result ? "label.OperationSuccess" : "label.operationfailure"), true);
		}
	}

	/** The addresses of the selected table rows. */
	List<String> selectedIps() {
		List<String> ips = new ArrayList<String>();
		for (int row : table.getSelectedRows()) {
			ips.add(tableModel.getValueAt(row, 0).toString());
		}
		return ips;
	}

	/**
	 * Asks every address of the scan list for a card (SearchSnmpCard, one second each), lists the
	 * cards found with their MACs and keeps them for the next start.
	 */
	private void scan() throws InterruptedException {
		// Emptying the shared set first keeps cards from an earlier scan out of this list; the
		// pause then lets replies arrive before the set is copied.
		SearchSnmpCard.getSnmpCards().clear();
		SearchSnmpCard.search();
		Thread.sleep(1500);
		List<String> ips = new ArrayList<String>(SearchSnmpCard.getSnmpCards());
		model.setTableData(ips);
		keepCards(ips);
	}

	/** The kept cards become these. */
	private void keepCards(List<String> ips) {
		// After clearing, the dao holds exactly the given addresses, in list order.
		dao.clearip();
		for (String ip : ips) {
			dao.addip(ip);
		}
	}

	/**
	 * Adds an address (a card's IP, or the first three numbers of a network) to the scan list, or
	 * removes it; an IP also joins or leaves the table and the kept cards.
	 */
	private void editAddress(boolean add, String ip) throws Exception {
		boolean isIp = IP.matcher(ip).matches();
		if (!isIp && !PREFIX.matcher(ip).matches()) {
			MyDialog.showMessageDialog("label.ipError", "");
			return;
		}
		if (add) {
			model.addIP(ip);
			if (isIp) {
				model.addTableip(ip);
			}
		} else {
			model.delIP(ip);
			model.removeTableip(ip);
		}
		// Rewrites the kept cards from the table list, so an add or remove survives a restart.
		keepCards(model.tableList);
		refreshTree();
	}

	private void read(String ip) {
		IpInfo info = model.initOne();
		// initOne gives null when the card's settings could not be read; the message is prefixed
		// "[ip:]".
		if (info == null) {
			ShowMsgPane.showMsg(msgPane, "[" + ip + ":]label.message11", true);
			return;
		}
		ipField.setText(info.getIpAddress());
		netmaskField.setText(info.getNetmask());
		gatewayField.setText(info.getGateway());
		dhcpBox.setSelected(info.isDhcp());
		macField.setText(info.getMacAddress());
		SearchAction action = new SearchAction(ip);
		try {
			versionField.setText(action.executeCommand(SNMP_GET_VERSION));
			v3Box.setSelected("1".equals(action.executeCommand(SNMP_GET_USESNMPV3)));
			// The -1 limit keeps a trailing empty part, so "a" plus separator gives an empty
			// second trap address; a reply without the separator also leaves the second field
			// empty.
			String[] traps = action.executeCommand(SNMP_GET_TRAPIP).split(SNMP_DHCP_IP_SPLIT, -1);
			trap1Field.setText(traps[0]);
			trap2Field.setText(traps.length > 1 ? traps[1] : "");
		} catch (IOException e) {
			ShowMsgPane.showMsg(msgPane, "[" + ip + ":]label.message11", true);
		} finally {
			// The connection is closed in every case, including after an IOException.
			action.close();
		}
	}

	private void submitIp(String ip) {
		IpInfo info = new IpInfo();
		info.setDhcp(dhcpBox.isSelected());
		info.setIpAddress(ipField.getText().trim());
		info.setNetmask(netmaskField.getText().trim());
		info.setGateway(gatewayField.getText().trim());
		// With DHCP off, all three values must be full addresses; with DHCP on, none of them is
		// checked.
		if (!info.isDhcp() && !(IP.matcher(info.getIpAddress()).matches() && IP.matcher(info.getNetmask()).matches()
				&& IP.matcher(info.getGateway()).matches())) {
			MyDialog.showMessageDialog("label.ipError", "");
			return;
		}
		// Only a successful static change to a new address of a listed card replaces that entry in
		// place, keeping its row position, and makes it the local card.
		if (model.submitIpInfo(info) && !info.isDhcp() && model.tableList.contains(ip) && !ip.equals(info.getIpAddress())) {
			// The card now answers at its new address.
			model.tableList.set(model.tableList.indexOf(ip), info.getIpAddress());
			model.setLocalIP(info.getIpAddress());
			model.setTableData(model.tableList);
		}
	}

	private void changePassword(String ip) {
		if (!SnmpModel.checkPasswordData(oldPwd, newPwd, repeatPwd)) {
			return;
		}
		String pwd = new String(newPwd.getPassword());
		SearchAction action = new SearchAction(ip);
		try {
			// The old password is checked on the card first (message14 when wrong); a new one the
			// card accepts is remembered in model's password list under this IP.
			if (!action.checkPassword(new String(oldPwd.getPassword()))) {
				ShowMsgPane.showMsg(msgPane, "[" + ip + ":]label.message14", true);
			} else if (action.setPassword(pwd)) {
				model.getPassworkList().put(ip, pwd);
				ShowMsgPane.showMsg(msgPane, "[" + ip + "]label.OperationSuccess", true);
			} else {
				ShowMsgPane.showMsg(msgPane, "[" + ip + "]label.operationfailure", true);
			}
		} catch (IOException e) {
			ShowMsgPane.showMsg(msgPane, "[" + ip + ":]label.message11", true);
		} finally {
			action.close();
		}
	}

	/**
	 * Starts the firmware upgrade: to the card in hand (asking when it has that version already),
	 * to the selected cards whose version differs, or to every listed card without a version check.
	 */
	void startUpgrade() {
		File file = new File(fileField.getText().trim());
		// "All" takes a copy of tableList; "one" with a local IP narrows the list to that card,
		// while "one" without a local IP keeps the selected rows.
		List<String> ips = allRadio.isSelected() ? new ArrayList<String>(model.tableList) : selectedIps();
		if (oneRadio.isSelected() && model.getLocalIP() != null) {
			ips.clear();
			ips.add(model.getLocalIP());
		}
		// A name under 8 characters, such as "fw.bin", is refused like a missing file.
		if (!file.isFile() || file.getName().length() < 8) {
			MyDialog.showMessageDialog("label.fileNameError", "");
			return;
		}
		if (ips.isEmpty()) {
			MyDialog.showMessageDialog("label.noCardSelected", "");
			return;
		}
		IS_UPGRADING = true;
		// Clearing the cancel flag stops a Cancel from an earlier upgrade from ending this one at
		// once.
		UpgradeFile._isCancel = false;
		progress.setValue(0);
		setEnabledAll(false);
		// The two radio flags tell UpgradeFile which mode applies, including whether to skip the
		// version check.
		upgrade = new UpgradeFile(ips, file.getAbsolutePath(), file.getName(), allRadio.isSelected(), oneRadio.isSelected(),
				msgPane, model, bt_submit, progress);
		upgrade.start();
	}
}
