package cn.com.sellato.udp;

import cn.com.sellato.componet.ShowMsgPane;
import cn.com.sellato.utilities.SNMPMyConstants;

import java.io.IOException;
import java.util.List;

import javax.swing.JTextPane;

/**
 * Gives each listed card a MAC of its own: the card's first three bytes (the maker's) stay, the
 * last three become the last three numbers of its IP address. Logs in with the administrator
 * password.
 */
public class InitMac implements Runnable {

	private final List<String> ips;
	private final JTextPane showMsg;

	public InitMac(List<String> ips, JTextPane showMsg) {
		this.ips = ips;
		this.showMsg = showMsg;
	}

	public void run() {
		for (String ip : ips) {
			SearchAction action = new SearchAction(ip);
			try {
				if (!action.checkPassword(SNMPMyConstants.SNMP_ADMINISTRATOR_PASSWORD)) {
					ShowMsgPane.showMsg(showMsg, "[" + ip + ":]label.message14", true);
				} else if (action.changeMac(macFor(action.getMac(), ip))) {
					ShowMsgPane.showMsg(showMsg, "[" + ip + "]label.OperationSuccess", true);
				} else {
					ShowMsgPane.showMsg(showMsg, "[" + ip + "]label.operationfailure", true);
				}
			} catch (IOException e) {
				ShowMsgPane.showMsg(showMsg, "[" + ip + ":]label.message11", true);
			} finally {
				action.close();
			}
		}
	}

	static String macFor(String mac, String ip) {
		String[] octets = ip.trim().split("\\.");
		return String.format("%s:%02X:%02X:%02X", mac.substring(0, 8), Integer.parseInt(octets[1]),
				Integer.parseInt(octets[2]), Integer.parseInt(octets[3]));
	}
}
