package cn.com.sellato.dialog;

import cn.com.sellato.main.SnmpModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for a card password. OK stores it in SnmpModel._passwordStr and returns 0; Cancel or
 * closing the dialog returns 1.
 */
public class LoginDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Answers taken instead of showing the dialog, one per opening (tests): a password means OK
	 * with it, null means Cancel. While MyDialog.answer is set, no answer left means Cancel.
	 */
	public static final LinkedList<String> ANSWERS = new LinkedList<String>();

	private int returnValue = 1;
	private final JPasswordField password = new JPasswordField(15);

	public LoginDialog(Frame parent, boolean modal) {
		super(parent, MyDialog.text("label.login"), modal);
		JButton ok = new JButton(MyDialog.text("label.ok"));
		JButton cancel = new JButton(MyDialog.text("label.cancel"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				answer(new String(password.getPassword()));
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				answer(null);
			}
		});
		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.add(new JLabel(MyDialog.text("label.password")));
		fields.add(password);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && (!ANSWERS.isEmpty() || MyDialog.answer != null)) {
			answer(ANSWERS.isEmpty() ? null : ANSWERS.removeFirst());
			return;
		}
		super.setVisible(visible);
	}

	private void answer(String pwd) {
		if (pwd == null) {
			returnValue = 1;
		} else {
			SnmpModel._passwordStr = pwd;
			returnValue = 0;
		}
		dispose();
	}

	public int getReturnValue() {
		return returnValue;
	}
}
