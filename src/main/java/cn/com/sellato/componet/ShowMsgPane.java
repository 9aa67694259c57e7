package cn.com.sellato.componet;

import cn.com.sellato.dialog.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Writes a line to the card manager's message pane.
 */
public class ShowMsgPane {

	/**
	 * msg is a bundle key, optionally led by a literal in brackets ("[192.168.1.5]label.OperationSuccess"),
	 * which is shown as it is before the key's text. newLine ends the line.
	 */
	public static void showMsg(JTextPane pane, String msg, boolean newLine) {
		String prefix = "";
		int end = msg.indexOf(']');
		if (msg.startsWith("[") && end > 0) {
			prefix = msg.substring(0, end + 1);
			msg = msg.substring(end + 1);
		}
		String line = new SimpleDateFormat("HH:mm:ss ").format(new Date()) + prefix + MyDialog.text(msg);
		if (pane == null) {
			System.out.println(line);
			return;
		}
		Document doc = pane.getDocument();
		try {
			doc.insertString(doc.getLength(), newLine ? line + "\n" : line, null);
			pane.setCaretPosition(doc.getLength());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
