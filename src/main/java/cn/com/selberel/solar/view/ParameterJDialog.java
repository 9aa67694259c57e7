package cn.com.selberel.solar.view;

import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.AutoSpinnerItem;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.SpinnerParameter;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.component.AAButton;
import cn.com.selberel.solar.view.component.AADialog;
import cn.com.selberel.solar.view.component.AALabel;
import cn.com.selberel.solar.view.component.AAPanel;
import cn.com.selberel.solar.view.component.DisplayMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The parameter settings of the current device (monitor menu 201): a tab each for the protocol's
 * switches, choices, numbers and battery equalisation. A row shows the device's value (its bean
 * read through the row's expression) and the range, and its Apply button sends the row through
 * processor.executeControl (see applyItem), tells whether the device took it, and reads the
 * configuration again so that the rows show the device's values.
 */
public class ParameterJDialog extends AADialog {

	private static final long serialVersionUID = 1L;

	/**
	 * True while the dialog's refresh thread runs queryConfigData(); the processors then keep the
	 * protocol's delayChanging set.
	 */
	public static boolean startQueryThread = false;

	/**
	 * Choice commands: key, control-module method, argument. A leading "k" puts the processor's
	 * parallel key first; then "c" is the option's code as two digits, "n" the code as a number,
	 * "p" the option's place in the protocol's own list (output mode: P41 lists its own modes),
	 * "i" the option as an int, "d" as a double ("FULL" is 0) and "s" the option's text. An option
	 * with no code is not sent.
	 */
	private static final String[][] CHOICES = {
			{ "OutputSource", "setOutputSource", "c" },
			{ "ChargerSource", "setChargerSource", "c" },
			{ "PChargerSource", "setPChargerSource", "kc" },
			{ "ACInputRange", "setGridWorkRange", "c" },
			{ "BatteryType", "setBatteryType", "c" },
			{ "ChargerCountryCustomizedRegulation", "setCountryRegulation", "c" },
			{ "OperationLogic", "setOperationLogic", "n" },
			{ "BypassFunction", "setBypassFunction", "n" },
			{ "OutputMode", "setOutputMode", "kp" },
			{ "OutputFrequency", "setOutputFrequency", "i" },
			{ "OutputVoltage", "setOutputVoltage", "i" },
			{ "setPOPV", "setPOPV", "i" },
			{ "PMaxChargeCurrent", "setPMaxChargingCurrent", "ki" },
			{ "NPMaxChargeCurrent", "setNPMaxChargingCurrent", "ki" },
			{ "VNPMaxChargeCurrent", "setVNPMaxChargingCurrent", "i" },
			{ "PMaxACChargeCurrent", "setPMaxACChargeCurrent", "ki" },
			{ "VPMaxACChargeCurrent", "setVPMaxACChargeCurrent", "i" },
			{ "MaxDischargeCurrent", "setMaxDischargeCurrent", "i" },
			{ "ReChargeVoltage", "setRechargingVol", "d" },
			{ "ReDisChargeVoltage", "setReDisChargeVoltage", "d" },
			{ "BatReDischargeCapacity", "setBatReDischargeCapacity", "d" },
			{ "MSCHGC", "setMSCHGC", "s" },
			{ "PCST", "setPCST", "s" },
			{ "PCVT", "setPCVT", "s" } };

	/**
	 * Option texts whose code is their place in their list, as the processors name the device's
	 * codes (QPIRI priorities, input range, battery type, country, operation logic, bypass, output
	 * mode).
	 */
	private static final String[][] CODES = {
			{ "Utility", "Solar", "SBU" },
			{ "USB", "SUB", "SBU" },
			{ "Utility->Solar->Battery", "Solar->Utility->Battery", "Solar->Battery->Utility" },
			{ "Utility", "Solar first", "Utility and Solar", "Solar only" },
			{ "", "CSO", "SNU", "OSO" },
			{ "SBL&UCB", "SBL&UDC", "SLB&UCB", "SLB&UDC" },
			{ "Appliance", "UPS" },
			{ "APL range", "UPS" },
			{ "AGM", "Flooded", "User", "PYLON" },
			{ "India", "Germany", "South America" },
			{ "Automatically(AUT)", "Online mode(ONL)", "ECO Mode(ECO)" },
			{ "Forbidden", "Disable", "Enable" },
			{ "Single", "Parallel", "Phase R of 3 phase output", "Phase S of 3 phase output", "Phase T of 3 phase output" } };

	private final AbstractProcessor processor;
	/** Each row puts the device's present value into its control. */
	private final List<Runnable> refreshers = new ArrayList<Runnable>();
	private final List<AAButton> applyButtons = new ArrayList<AAButton>();

	/**
	 * Shows the settings of the current processor; with none there are no tabs.
	 */
	public ParameterJDialog(Frame parent, boolean modal) {
		super(parent, modal);
		processor = GlobalProcessors.getCurrentProcessor();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JTabbedPane tabs = new JTabbedPane();
		tabs.setFont(font12);
		if (processor != null) {
			IProtocol protocol = processor.getProtocol();
			AAPanel panel = new AAPanel();
			panel.setLayout(new GridBagLayout());
			addRadios(panel, radios(protocol, false));
			addTab(tabs, "message.parameterSwitches", panel);
			panel = new AAPanel();
			panel.setLayout(new GridBagLayout());
			addCombos(panel, combos(protocol));
			addTab(tabs, "message.parameterChoices", panel);
			panel = new AAPanel();
			panel.setLayout(new GridBagLayout());
			addSpinners(panel, spinners(protocol, false));
			addTab(tabs, "message.parameterValues", panel);
			panel = new AAPanel();
			panel.setLayout(new GridBagLayout());
			addRadios(panel, radios(protocol, true));
			addSpinners(panel, spinners(protocol, true));
			addTab(tabs, "message.parameterEqualization", panel);
		}
		AAButton close = new AAButton();
		close.setText("message.close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		AAPanel buttons = new AAPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setTitle(bd.getString("message.parametersSetting"));
		refresh();
		pack();
		setSize(Math.max(getWidth(), 560), Math.min(getHeight(), 640));
		setLocationRelativeTo(parent);
		// When the dialog is modal, this call blocks until it is closed.
		setVisible(true);
	}

	/**
	 * Sends one item to the processor's control module and answers whether the device took it.
	 * The value is a Boolean for a switch, a Number for a spinner and the chosen option's text for
	 * a choice. A switch or spinner command is a method name (a switch sends 1 or 0), except
	 * Capable&lt;L&gt;, which is setCapability("l", on); a choice command is a key of CHOICES.
	 */
	public static boolean applyItem(AbstractProcessor processor, String command, Object value) {
		if (command.startsWith("Capable")) {
			return processor.executeControl("setCapability", new Object[] { command.substring(7).toLowerCase(), value });
		}
		if (value instanceof Boolean) {
			return processor.executeControl(command, new Object[] { ((Boolean) value) ? 1 : 0 });
		}
		if (value instanceof Number) {
			return processor.executeControl(command, new Object[] { ((Number) value).doubleValue() });
		}
		for (String[] choice : CHOICES) {
			if (choice[0].equals(command)) {
				char type = choice[2].charAt(choice[2].length() - 1);
				int code = type == 'p' ? place(processor.getProtocol(), command, (String) value) : code((String) value);
				if (code < 0 && "cnp".indexOf(type) >= 0) {
					return false;
				}
				Object arg = argument(type, (String) value, code);
				return processor.executeControl(choice[1], choice[2].startsWith("k")
						? new Object[] { processor.getParallKey(), arg } : new Object[] { arg });
			}
		}
		return false;
	}

	private static Object argument(char type, String option, int code) {
		switch (type) {
		case 'c':
			return String.format("%02d", code);
		case 'n':
		case 'p':
			return code;
		case 'i':
			return VolUtil.parseInt(option);
		case 'd':
			return "FULL".equals(option) ? 0.0 : VolUtil.parseDouble(option);
		default:
			return option;
		}
	}

	private static int code(String option) {
		for (String[] codes : CODES) {
			for (int i = 0; i < codes.length; i++) {
				if (codes[i].equals(option)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** The option's place in the protocol's own list for the command; -1 when it has none. */
	private static int place(IProtocol protocol, String command, String option) {
		List<AutoComboBoxItem> items = combos(protocol);
		for (AutoComboBoxItem item : items == null ? new ArrayList<AutoComboBoxItem>() : items) {
			if (command.equals(item.getCommand())) {
				return Arrays.asList(item.getItems()).indexOf(option);
			}
		}
		return -1;
	}

	/**
	 * The value of a "{bean.method}" expression (or a literal) for the device.
	 */
	private static Object read(AbstractProcessor processor, String expression) {
		return new ExpressionReader(processor.getBeanBag()).value(expression);
	}

	private static double number(AbstractProcessor processor, String expression) {
		Object value = read(processor, expression);
		if (value == null) {
			return 0;
		}
		return value instanceof Number ? ((Number) value).doubleValue() : VolUtil.parseDouble(String.valueOf(value));
	}

	/** A protocol builder that fails without its beans gives no items. */
	private static List<AutoRadioItem> radios(IProtocol protocol, boolean eq) {
		try {
			RadioParameter radios = eq ? protocol.getEqRadioParameter() : protocol.getRadioParameter();
			return radios == null ? null : radios.getRadioParameterList();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<AutoComboBoxItem> combos(IProtocol protocol) {
		try {
			ComboBoxParameter combos = protocol.getComboBoxParameter();
			return combos == null ? null : combos.getComboBoxParameterList();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<AutoSpinnerItem> spinners(IProtocol protocol, boolean eq) {
		try {
			SpinnerParameter spinners = eq ? protocol.getEqSpinnerParameter() : protocol.getSpinnerParameter();
			return spinners == null ? null : spinners.getSpinnerParameterList();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void addTab(JTabbedPane tabs, String key, AAPanel panel) {
		if (panel.getComponentCount() > 0) {
			// the rows stay at the top of the tab
			AAPanel top = new AAPanel();
			top.setLayout(new BorderLayout());
			top.add(panel, BorderLayout.NORTH);
			JScrollPane scroll = new JScrollPane(top);
			scroll.getVerticalScrollBar().setUnitIncrement(16);
			tabs.addTab(bd.getString(key), scroll);
		}
	}

	private void addRadios(AAPanel panel, List<AutoRadioItem> items) {
		if (items == null) {
			return;
		}
		for (final AutoRadioItem item : items) {
			final JRadioButton on = new JRadioButton(ExpressionReader.label(item.getOnLabel()));
			final JRadioButton off = new JRadioButton(ExpressionReader.label(item.getOffLabel()));
			ButtonGroup group = new ButtonGroup();
			group.add(on);
			group.add(off);
			AAPanel both = new AAPanel();
			both.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
			on.setBackground(bgColor);
			off.setBackground(bgColor);
			both.add(on);
			both.add(off);
			refreshers.add(new Runnable() {
				public void run() {
					Object value = read(processor, item.getValue());
					if (value != null) {
						(Boolean.TRUE.equals(value) || "true".equals(value) ? on : off).setSelected(true);
					}
				}
			});
			addRow(panel, item.getLabel(), both, "", item.getCommand(), new Value() {
				public Object get() {
					return on.isSelected() ? Boolean.TRUE : off.isSelected() ? Boolean.FALSE : null;
				}
			});
		}
	}

	private void addCombos(AAPanel panel, List<AutoComboBoxItem> items) {
		if (items == null) {
			return;
		}
		for (final AutoComboBoxItem item : items) {
			final JComboBox combo = new JComboBox(item.getItems() == null ? new String[0] : item.getItems());
			combo.setFont(font12);
			refreshers.add(new Runnable() {
				public void run() {
					combo.setSelectedIndex(option(item.getItems(), read(processor, item.getValue())));
				}
			});
			addRow(panel, item.getLabel(), combo, item.getUnit(), item.getCommand(), new Value() {
				public Object get() {
					return combo.getSelectedItem();
				}
			});
		}
	}

	/**
	 * The option equal to the value, as text or as a number ("48" is "48.0"); else, when no
	 * option is a number, a whole number is the option's place (output mode); else none
	 * (-1).
	 */
	static int option(String[] options, Object value) {
		if (options == null || value == null) {
			return -1;
		}
		String text = String.valueOf(value).trim();
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(text)) {
				return i;
			}
		}
		boolean numbers = false;
		try {
			double number = Double.parseDouble(text);
			for (int i = 0; i < options.length; i++) {
				try {
					if (Double.parseDouble(options[i]) == number) {
						return i;
					}
					numbers = true;
				} catch (NumberFormatException e) {
					// a text option
				}
			}
			if (!numbers && number == Math.rint(number) && number >= 0 && number < options.length) {
				return (int) number;
			}
		} catch (NumberFormatException e) {
			// no option matches
		}
		return -1;
	}

	private void addSpinners(AAPanel panel, List<AutoSpinnerItem> items) {
		if (items == null) {
			return;
		}
		for (final AutoSpinnerItem item : items) {
			final JSpinner spinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 0.0, VolUtil.parseDouble(item.getStep())));
			spinner.setFont(font12);
			refreshers.add(new Runnable() {
				public void run() {
					double value = number(processor, item.getValue());
					double min = Math.min(value, number(processor, item.getMin()));
					double max = Math.max(value, number(processor, item.getMax()));
					spinner.setModel(new SpinnerNumberModel(value, min, max, VolUtil.parseDouble(item.getStep())));
				}
			});
			addRow(panel, item.getLabel(), spinner, item.getUnit(), item.getCommand(), new Value() {
				/** The number the spinner shows: its value to the step's decimals. */
				public Object get() {
					return BigDecimal.valueOf(((Number) spinner.getValue()).doubleValue()).setScale(
							BigDecimal.valueOf(VolUtil.parseDouble(item.getStep())).scale(), RoundingMode.HALF_UP).doubleValue();
				}
			});
		}
	}

	/** The value a row's control holds. */
	private interface Value {
		Object get();
	}

	private void addRow(AAPanel panel, String label, JComponent control, String unit, final String command, final Value value) {
		int row = panel.getComponentCount() / 4;
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(3, 6, 3, 6);
		c.anchor = GridBagConstraints.WEST;
		panel.add(new AALabel(label), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(control, c);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		panel.add(new AALabel(unit == null ? "" : unit), c);
		final AAButton apply = new AAButton();
		apply.setText("message.apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply(command, value.get());
			}
		});
		applyButtons.add(apply);
		panel.add(apply, c);
	}

	/**
	 * Sends the row on a thread of its own (a command may take seconds), then reads the
	 * configuration again and shows the rows and the result.
	 */
	private void apply(final String command, final Object value) {
		if (value == null) {
			return;
		}
		setApplying(true);
		new Thread(new Runnable() {
			public void run() {
				final boolean ok = applyItem(processor, command, value);
				requery(processor);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						refresh();
						setApplying(false);
						if (ok) {
							DisplayMessage.showInfoDialog("message.OperationSuccess");
						} else {
							DisplayMessage.showErrorDialog("message.operationfailure");
						}
					}
				});
			}
		}, "parameter apply").start();
	}

	private void setApplying(boolean applying) {
		for (AAButton button : applyButtons) {
			button.setEnabled(!applying);
		}
	}

	private void refresh() {
		for (Runnable refresher : refreshers) {
			try {
				refresher.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the device's configuration and switches again; startQueryThread is true meanwhile.
	 */
	static void requery(AbstractProcessor processor) {
		startQueryThread = true;
		try {
			processor.getProtocol().setDelayChanging(true);
			processor.queryConfigData();
			processor.queryCapability();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			startQueryThread = false;
		}
	}
}
