/*
 * Shows the current device's restore-default rows (label, value, unit) in a dialog and offers a
 * confirmed restore of its factory settings. The constructor builds one grid row per restore-info
 * item, then starts a background read of the default data before showing the dialog. readDefaults
 * does the device calls off the Swing thread and hands the results back to it to fill each value
 * label. The items and values lists are parallel: the value label at index i belongs to item i.
 * The restore button stays disabled while a read or restore is running.
 */
package cn.com.selberel.solar.view;

import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The restore-defaults page of the current device (monitor menu 202): the protocol's
 * getResotreInfo() rows over the device's defaults (read with queryDefaultData() when the page
 * opens), and a button that, once confirmed, restores them (setPF) and reads the configuration
 * again.
 */
public class RestoreDefaultJDialog extends AADialog {

	private static final long serialVersionUID = 1L;

	private final AbstractProcessor processor;
	private final List<AutoLabelItem> items = new ArrayList<AutoLabelItem>();
	private final List<JLabel> values = new ArrayList<JLabel>();
	private final AAButton restore = new AAButton();

	public RestoreDefaultJDialog(Frame parent, boolean modal) {
		super(parent, modal);
		processor = GlobalProcessors.getCurrentProcessor();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		AAPanel rows = new AAPanel();
		rows.setLayout(new GridBagLayout());
		if (processor != null) {
			try {
				RestoreInfo info = processor.getProtocol().getResotreInfo();
				if (info != null && info.getInfos() != null) {
					// Any runtime failure while reading the rows is printed, and the dialog still
					// opens, possibly with no rows.
					items.addAll(info.getInfos());
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 6, 2, 6);
		c.anchor = GridBagConstraints.WEST;
		for (AutoLabelItem item : items) {
			// gridy starts at RELATIVE (-1), so the first item lands on row 0 and the second on
			// row 1; gridx stays RELATIVE, so each row's three cells are placed left to right.
			c.gridy++;
			rows.add(new AALabel(item.getLabel()), c);
			JLabel value = new JLabel();
			value.setFont(font12);
			// Added in item order so that values.get(i) matches items.get(i) when the read fills
			// them.
			values.add(value);
			rows.add(value, c);
			// A null unit still adds an empty label, so every row keeps three cells.
			rows.add(new AALabel(item.getUnit() == null ? "" : item.getUnit()), c);
		}
		restore.setText("message.restoreDefaults");
		// Enabled only when the first read has finished.
		restore.setEnabled(false);
		restore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				restoreActionPerformed();
			}
		});
		AAButton close = new AAButton();
		close.setText("message.close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		AAPanel buttons = new AAPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(restore);
		buttons.add(close);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(rows), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setTitle(bd.getString("message.factoryReset"));
		fit();
		setLocationRelativeTo(parent);
		// Started before setVisible because a modal dialog blocks in setVisible until it is
		// closed.
		readDefaults(false);
		setVisible(true);
	}

	/** As wide as the rows with their values. */
	private void fit() {
		pack();
		// Packed 300x900 becomes 480x640; the scroll pane takes any rows that no longer fit.
		setSize(Math.max(getWidth(), 480), Math.min(getHeight(), 640));
	}

	/**
	 * Restores the device's factory settings through its control module (setPF) and answers
	 * whether the device took it.
	 */
	public static boolean restore(AbstractProcessor processor) {
		return processor.executeControl("setPF", new Object[0]);
	}

	private void restoreActionPerformed() {
		// No, or closing the confirmation, leaves the device untouched.
		if (JOptionPane.showConfirmDialog(this, bd.getString("message.restoreDefaultsConfirm"), getTitle(),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		readDefaults(true);
	}

	/**
	 * On a thread of its own: restores first when asked (then reads the configuration again), reads
	 * the defaults and shows them, and the result of the restore.
	 */
	private void readDefaults(final boolean restoreFirst) {
		if (processor == null) {
			return;
		}
		// Prevents a second restore from starting while this job runs; it is re-enabled on the
		// Swing thread.
		restore.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				if (restoreFirst) {
					ok = restore(processor);
					// The configuration is read again even when setPF reports failure.
					ParameterJDialog.requery(processor);
				}
				try {
					processor.queryDefaultData();
				} catch (RuntimeException e) {
					// Values are still filled from whatever the bean bag already holds.
					e.printStackTrace();
				}
				final boolean restored = ok;
				// Labels, the button and the dialogs are touched only on the Swing event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ExpressionReader reader = new ExpressionReader(processor.getBeanBag());
						for (int i = 0; i < items.size(); i++) {
							values.get(i).setText(reader.text(items.get(i).getValue()));
						}
						restore.setEnabled(true);
						// The first read refits the dialog because the values can widen the rows;
						// after a restore, the outcome is reported instead.
						if (!restoreFirst) {
							fit();
						} else if (restored) {
							DisplayMessage.showInfoDialog("message.OperationSuccess");
						} else {
							DisplayMessage.showErrorDialog("message.operationfailure");
						}
					}
				});
			}
		}, "restore defaults").start();
	}
}
