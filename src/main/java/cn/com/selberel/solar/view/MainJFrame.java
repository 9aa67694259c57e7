package cn.com.selberel.solar.view;

import cn.com.selberel.solar.configure.CustomerConfig;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoMenuItem;
import cn.com.selberel.solar.data.bean.AutoMenuOne;
import cn.com.selberel.solar.data.bean.AutoMenuTwo;
import cn.com.selberel.solar.data.bean.BaseInfo;
import cn.com.selberel.solar.data.bean.ProductInfo;
import cn.com.selberel.solar.data.bean.RatingInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P30V;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.upgrade.StartUpgrade;
import cn.com.selberel.solar.view.component.AALabel;
import cn.com.selberel.solar.view.component.AAPanel;
import cn.com.selberel.solar.view.component.I18NListener;
import cn.com.selberel.solar.view.component.VPTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The monitor window (tray "Open Monitor"): the tree of the monitored devices and, for the selected
 * device (the current processor), its monitor, product and rating rows, read from its bean bag every
 * REFRESH_INTERVAL, under the menu bar its protocol describes.
 */
public class MainJFrame extends JFrame implements I18NListener {

	private static final long serialVersionUID = 1L;

	/** How often the shown values are read again, in ms. */
	public static final int REFRESH_INTERVAL = 2000;

	/** The language menu's ids, in the order of ConfigFrame.LANGUAGES. */
	static final int[] LANGUAGE_IDS = { 401, 402, 403, 405, 408, 411, 412 };

	private static MainJFrame instance;

	private final VPTree tree = new VPTree();
	/** The processor keys in the order of the tree's device nodes. */
	private List<String> keys = new ArrayList<String>();
	private boolean refreshing = false;
	private AbstractProcessor shown;

	private final JTabbedPane pages = new JTabbedPane();
	private final Page monitorPage = new Page();
	private final Page productPage = new Page();
	private final Page ratingPage = new Page();

	public static synchronized MainJFrame getNewInstance() {
		if (instance == null) {
			instance = new MainJFrame();
		}
		return instance;
	}

	private MainJFrame() {
		pages.addTab("", new JScrollPane(monitorPage.panel));
		pages.addTab("", new JScrollPane(productPage.panel));
		pages.addTab("", new JScrollPane(ratingPage.panel));
		JScrollPane treePane = new JScrollPane(tree);
		treePane.setPreferredSize(new Dimension(260, 500));
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, pages), BorderLayout.CENTER);
		setJMenuBar(new JMenuBar());

		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (!refreshing) {
					selectNode((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
				}
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
		new Timer(REFRESH_INTERVAL, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isShowing()) {
					refreshValues();
				}
			}
		}).start();

		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		compList.add(this);
		changeLang();
		refreshDeviceTree();
		setSize(900, 640);
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the registered processors in the tree (callable from any thread). The current processor
	 * stays selected; when it is gone, or none was selected, the first device is.
	 */
	public void refreshDeviceTree() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refreshDeviceTree();
				}
			});
			return;
		}
		keys = GlobalProcessors.getProcessorKeys();
		AbstractProcessor current = GlobalProcessors.getCurrentProcessor();
		int index = current == null ? -1 : keys.indexOf(current.processorKey());
		if (index < 0 && !keys.isEmpty()) {
			index = 0;
		}
		refreshing = true;
		try {
			tree.refreshTree(keys);
			tree.expandRow(0);
			if (index >= 0) {
				TreeNode root = (TreeNode) tree.getModel().getRoot();
				tree.setSelectionPath(new TreePath(new Object[] { root, root.getChildAt(index) }));
			}
		} finally {
			refreshing = false;
		}
		showProcessor(index < 0 ? null : GlobalProcessors.getProcessorByDeviceName(keys.get(index)));
	}

	private void selectNode(DefaultMutableTreeNode node) {
		if (node == null || node.getParent() == null) {
			return;
		}
		int index = node.getParent().getIndex(node);
		if (index < keys.size()) {
			AbstractProcessor processor = GlobalProcessors.getProcessorByDeviceName(keys.get(index));
			if (processor != null) {
				showProcessor(processor);
			}
		}
	}

	/** Right click on a device: select it and show the tree's popup (rename, restore, restore all). */
	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path != null && path.getPathCount() > 1) {
				tree.setSelectionPath(path);
				tree.getPopMenu().show(tree, e.getX(), e.getY());
			}
		}
	}

	private void showProcessor(AbstractProcessor processor) {
		GlobalProcessors.setCurrentProcessor(processor);
		if (processor != shown) {
			shown = processor;
			buildMenuBar();
		}
		refreshValues();
	}

	/**
	 * Reads the shown device's rows again: the protocol's descriptions (rebuilt when they change, e.g.
	 * after the output mode changed) and their values from the device's bean bag.
	 */
	void refreshValues() {
		IProtocol protocol = shown == null ? null : shown.getProtocol();
		ExpressionReader reader = new ExpressionReader(shown == null ? null : shown.getBeanBag());
		BaseInfo base = protocol == null ? null : protocol.getBaseInfo();
		ProductInfo product = protocol == null ? null : protocol.getProductInfo();
		RatingInfo rating = protocol == null ? null : protocol.getRatingInfo();
		monitorPage.show(base == null ? null : base.getBaseInfoList(), reader);
		productPage.show(product == null ? null : product.getInfos(), reader);
		ratingPage.show(rating == null ? null : rating.getInfos(), reader);
	}

	/**
	 * The shown device's protocol menus, with no device the base protocol's (P30's, which P30V
	 * keeps); ids nothing in the program serves are disabled, and so are the device's own (200-399)
	 * with none. The menus name the customer, so none before the settings are loaded.
	 */
	private void buildMenuBar() {
		JMenuBar bar = new JMenuBar();
		if (GlobalVariables.customerConfig != null) {
			ButtonGroup languages = new ButtonGroup();
			for (AutoMenuOne one : (shown == null ? new P30V() : shown.getProtocol()).getMenuList().getMenuList()) {
				JMenu menu = new JMenu(ExpressionReader.label(one.getLabel()));
				for (AutoMenuTwo two : one.getItems()) {
					if (two.getSubItems() == null || two.getSubItems().isEmpty()) {
						menu.add(menuItem(two.getItem(), languages));
					} else {
						JMenu sub = new JMenu(ExpressionReader.label(two.getItem().getLabel()));
						for (AutoMenuItem item : two.getSubItems()) {
							sub.add(menuItem(item, languages));
						}
						menu.add(sub);
					}
				}
				bar.add(menu);
			}
		}
		setJMenuBar(bar);
		bar.revalidate();
		bar.repaint();
	}

	private JMenuItem menuItem(final AutoMenuItem item, ButtonGroup languages) {
		JMenuItem menuItem;
		if ("radio".equals(item.getType())) {
			menuItem = new JRadioButtonMenuItem(ExpressionReader.label(item.getLabel()));
			languages.add(menuItem);
			menuItem.setSelected(item.getId() == languageId(GlobalVariables.globalConfig.getLanguage()));
		} else {
			menuItem = new JMenuItem(ExpressionReader.label(item.getLabel()));
		}
		menuItem.setEnabled(isServed(item.getId()) && (shown != null || item.getId() < 200 || item.getId() >= 400));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openMenu(item.getId());
			}
		});
		return menuItem;
	}

	private static int languageId(String language) {
		int index = ConfigFrame.LANGUAGES.indexOf(language);
		return index < 0 ? -1 : LANGUAGE_IDS[index];
	}

	/** 102 (password), 104 (SMS), 105 (e-mail), 106 (electric events) and 107 (COM) have no screen. */
	static boolean isServed(int id) {
		switch (id) {
		case 101: case 108: case 201: case 202: case 302: case 303: case 304:
		case 501: case 502: case 5021: case 5022: case 5023:
			return true;
		default:
			return languageIndex(id) >= 0;
		}
	}

	/** The index of a language menu id in LANGUAGE_IDS (and ConfigFrame.LANGUAGES), -1 for another id. */
	private static int languageIndex(int id) {
		for (int i = 0; i < LANGUAGE_IDS.length; i++) {
			if (LANGUAGE_IDS[i] == id) {
				return i;
			}
		}
		return -1;
	}

	void openMenu(int id) {
		switch (id) {
		case 101:
			ConfigFrame.getInstance();
			break;
		case 108:
			new ModbusSerialSetting(this, true);
			break;
		case 201:
			openParameterSettings();
			break;
		case 202:
			openRestoreDefaults();
			break;
		case 302:
			openHistoryData();
			break;
		case 303:
			openFaultData();
			break;
		case 304:
			openEvents();
			break;
		case 501:
			JOptionPane.showMessageDialog(this, GlobalVariables.customerConfig.getCustomerName() + "\n"
					+ MessageFormat.format(bd.getString("message.versionText"), StartUpgrade.VERSION),
					bd.getString("message.about"), JOptionPane.INFORMATION_MESSAGE);
			break;
		case 502:
			CustomerConfig customer = GlobalVariables.customerConfig;
			showHelp(customer.isEnglish() || !(customer.isTurkish() || customer.isRussian()) ? "en"
					: customer.isTurkish() ? "tr" : "ru");
			break;
		case 5021:
			showHelp("en");
			break;
		case 5022:
			showHelp("tr");
			break;
		case 5023:
			showHelp("ru");
			break;
		default:
			int index = languageIndex(id);
			if (index >= 0) {
				changeLanguage(ConfigFrame.LANGUAGES.get(index));
			}
		}
	}

	/** Menu 201: the parameter settings of the current device. */
	protected void openParameterSettings() {
		new ParameterJDialog(this, true);
	}

	/** Menu 202: the current device's default settings, to restore them. */
	protected void openRestoreDefaults() {
		new RestoreDefaultJDialog(this, true);
	}

	/** Menu 302: the stored history data of the current device. */
	protected void openHistoryData() {
		new HistoryDataDialog(this).setVisible(true);
	}

	/** Menu 303: the stored fault data of the current device. */
	protected void openFaultData() {
		new FaultDataDialog(this).setVisible(true);
	}

	/** Menu 304: the stored events. */
	protected void openEvents() {
		new EventDialog(this).setVisible(true);
	}

	/** The help page of a language (help/help_xx.html), the English one where it has none. */
	private void showHelp(String language) {
		URL page = MainJFrame.class.getResource("/help/help_" + language + ".html");
		if (page == null) {
			page = MainJFrame.class.getResource("/help/help_en.html");
		}
		try {
			JEditorPane text = new JEditorPane(page);
			text.setEditable(false);
			JDialog dialog = new JDialog(this, bd.getString("message.onlineHelp"));
			dialog.getContentPane().add(new JScrollPane(text));
			dialog.setSize(640, 520);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the language in the settings, for the next start, and re-texts every open window.
	 */
	void changeLanguage(String language) {
		GlobalVariables.globalConfig.setLanguage(language);
		try {
			GlobalVariables.updateProperties(GlobalVariables.globalConfig);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bd.setLanguage(language);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void changeLang() {
		if (GlobalVariables.customerConfig != null) {
			setTitle(GlobalVariables.customerConfig.getCustomerName());
		}
		pages.setTitleAt(0, bd.getString("message.monitor"));
		pages.setTitleAt(1, bd.getString("message.productInfo"));
		pages.setTitleAt(2, bd.getString("message.ratingInfo"));
		buildMenuBar();
		refreshValues();
	}

	/**
	 * One page of rows: label, value, unit.
	 */
	private static class Page {
		final AAPanel panel = new AAPanel();
		private final AAPanel rows = new AAPanel();
		private List<AutoLabelItem> items = new ArrayList<AutoLabelItem>();
		private final List<JLabel> values = new ArrayList<JLabel>();
		private String signature = "";

		Page() {
			rows.setLayout(new GridBagLayout());
			rows.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			panel.setLayout(new BorderLayout());
			panel.add(rows, BorderLayout.NORTH);
		}

		void show(List<AutoLabelItem> list, ExpressionReader reader) {
			if (list == null) {
				list = new ArrayList<AutoLabelItem>();
			}
			StringBuilder sign = new StringBuilder();
			for (AutoLabelItem item : list) {
				sign.append(item.getLabel()).append('|').append(item.getValue()).append('|').append(item.getUnit()).append('\n');
			}
			if (!sign.toString().equals(signature)) {
				signature = sign.toString();
				build(list);
			}
			for (int i = 0; i < items.size(); i++) {
				values.get(i).setText(reader.text(items.get(i).getValue()));
			}
		}

		private void build(List<AutoLabelItem> list) {
			I18NListener.unregister(rows);
			values.clear();
			rows.removeAll();
			items = list;
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 4, 2, 4);
			for (int i = 0; i < list.size(); i++) {
				AutoLabelItem item = list.get(i);
				AALabel label = new AALabel(item.getLabel());
				JLabel value = new JLabel();
				AALabel unit = new AALabel(item.getUnit());
				value.setFont(font12);
				value.setHorizontalAlignment(JLabel.RIGHT);
				values.add(value);
				c.gridy = i;
				c.gridx = 0;
				c.weightx = 0;
				c.fill = GridBagConstraints.NONE;
				rows.add(label, c);
				c.gridx = 1;
				c.fill = GridBagConstraints.HORIZONTAL;
				rows.add(value, c);
				c.gridx = 2;
				c.weightx = 1;
				rows.add(unit, c);
			}
			rows.revalidate();
			rows.repaint();
		}
	}
}
