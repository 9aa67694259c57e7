package cn.com.selberel.solar.view;

import javax.swing.JFrame;

/**
 * The configuration window (placeholder until its issue: only what the tray calls).
 */
public class ConfigFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private static ConfigFrame instance;

	public static synchronized ConfigFrame getInstance() {
		if (instance == null) {
			instance = new ConfigFrame();
			instance.setSize(400, 300);
		}
		instance.setVisible(true);
		return instance;
	}
}
