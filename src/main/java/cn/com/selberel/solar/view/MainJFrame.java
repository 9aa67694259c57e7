package cn.com.selberel.solar.view;

import javax.swing.JFrame;

/**
 * The monitor window (placeholder until its issue: only what the tray and tree call).
 */
public class MainJFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private static MainJFrame instance;

	public static synchronized MainJFrame getNewInstance() {
		if (instance == null) {
			instance = new MainJFrame();
			instance.setSize(800, 600);
		}
		return instance;
	}

	public void refreshDeviceTree() {
	}
}
