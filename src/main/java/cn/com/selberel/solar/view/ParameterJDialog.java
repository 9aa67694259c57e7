package cn.com.selberel.solar.view;

import javax.swing.JDialog;

/**
 * The parameter settings dialog (placeholder until its issue). The processors read its flag.
 */
public class ParameterJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * True while the dialog's refresh thread runs queryConfigData(); the processors then keep the
	 * protocol's delayChanging set.
	 */
	public static boolean startQueryThread = false;
}
