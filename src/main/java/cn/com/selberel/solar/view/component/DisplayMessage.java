/*
 * Shows modal message boxes with no parent window: both public methods hand a bundle key and a
 * message type to show, which resolves the key through ExpressionReader.label.
 */
package cn.com.selberel.solar.view.component;

import cn.com.selberel.solar.view.ExpressionReader;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Message boxes whose text is a bundle key.
 */
public class DisplayMessage {

	public static void showInfoDialog(String key) {
		show(key, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showErrorDialog(String key) {
		show(key, JOptionPane.ERROR_MESSAGE);
	}

	private static void show(String key, int type) {
		// The box's title is the look and feel's own default title, not a bundle text.
		JOptionPane.showMessageDialog(null, ExpressionReader.label(key), UIManager.getString("OptionPane.messageDialogTitle"), type);
	}
}
