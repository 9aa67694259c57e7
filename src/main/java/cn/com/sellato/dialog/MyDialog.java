package cn.com.sellato.dialog;

import cn.com.selberel.solar.view.component.I18NListener;

import javax.swing.JOptionPane;

/**
 * The card manager's message and confirm dialogs, their texts taken from the bundle.
 */
public class MyDialog {

	/**
	 * When set (tests), no dialog is shown: a confirmation returns this answer and a message is
	 * only printed.
	 */
	public static Integer answer = null;

	/** The bundle text of key, or key itself when the bundle has none. */
	public static String text(String key) {
		try {
			return I18NListener.bd.getString(key);
		} catch (Exception e) {
			return key;
		}
	}

	public static void showMessageDialog(String key, String extra) {
		String msg = text(key) + extra;
		if (answer != null) {
			System.out.println(msg);
			return;
		}
		JOptionPane.showMessageDialog(null, msg, text("label.snmpManager"), JOptionPane.INFORMATION_MESSAGE);
	}

	/** 0 (JOptionPane.YES_OPTION) when the user confirms. */
	public static int showConfirmDialog(String key) {
		if (answer != null) {
			return answer.intValue();
		}
		return JOptionPane.showConfirmDialog(null, text(key), text("label.snmpManager"), JOptionPane.YES_NO_OPTION);
	}
}
