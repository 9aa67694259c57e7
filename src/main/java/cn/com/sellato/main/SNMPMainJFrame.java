package cn.com.sellato.main;

import javax.swing.JFrame;

/**
 * The SNMP card manager (placeholder until its issue: only what the tray calls).
 */
public class SNMPMainJFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private static SNMPMainJFrame instance;

	public static synchronized SNMPMainJFrame getInstanse() {
		if (instance == null) {
			instance = new SNMPMainJFrame();
			instance.setSize(600, 400);
		}
		return instance;
	}

	public void runSNMPService() {
		setVisible(true);
	}
}
