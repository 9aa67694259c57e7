package cn.com.selberel.solar.view.component;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog of the program: its subclasses take their texts from the bundle bd.
 */
public class AADialog extends JDialog implements I18NListener {

	private static final long serialVersionUID = 1L;

	public AADialog(Frame parent, boolean modal) {
		super(parent, modal);
		setFont(font12);
		getContentPane().setBackground(bgColor);
	}

	/**
	 * The dialog's components re-text themselves; the dialog has no text of its own.
	 */
	public void changeLang() {
	}

	/** Closes the dialog and takes it and its components out of compList. */
	@Override
	public void dispose() {
		I18NListener.unregister(this);
		compList.remove(this);
		super.dispose();
	}
}
