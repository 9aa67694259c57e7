package cn.com.sellato.udp;

import static cn.com.sellato.utilities.SNMPMyConstants.*;

import cn.com.sellato.bean.IpInfo;
import cn.com.sellato.componet.ShowMsgPane;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.swing.JProgressBar;
import javax.swing.JTextPane;

/**
 * The card manager's jobs on one SNMP card. A setting is changed by "set ..." (answer OK) and
 * kept by "save" (answer "failure" when it could not).
 */
public class SearchAction extends ActionManager {

	/** Bytes of firmware per datagram. */
	public static final int BLOCK_SIZE = 512;

	private JTextPane showMsg;
	private JProgressBar progress;
	private String mac = "";

	public SearchAction(String ip) {
		super(ip);
	}

	public void setShowMsg(JTextPane showMsg) {
		this.showMsg = showMsg;
	}

	public void setProgress(JProgressBar progress) {
		this.progress = progress;
	}

	public String getMac() throws IOException {
		return executeCommand(SNMP_GET_MAC);
	}

	/** Reads and keeps the MAC of this action's card (its caller gives that card's ip) for searchIPInfo. */
	public void setMac(String ip) throws IOException {
		mac = getMac();
	}

	public IpInfo searchIPInfo() throws IOException {
		IpInfo info = new IpInfo();
		info.setIpAddress(executeCommand(SNMP_GET_IP));
		info.setNetmask(executeCommand(SNMP_GET_NETMASK));
		info.setGateway(executeCommand(SNMP_GET_GATEWAY));
		info.setDhcp("1".equals(executeCommand(SNMP_GET_DHCP)));
		info.setMacAddress("".equals(mac) ? getMac() : mac);
		return info;
	}

	/** Sends "login pwd"; true when the card answers OK. */
	public boolean checkPassword(String pwd) throws IOException {
		return set(SNMP_LOGIN + pwd);
	}

	private boolean set(String cmd) throws IOException {
		return SNMP_OK.equals(executeCommand(cmd));
	}

	private boolean save() throws IOException {
		return !SNMP_SAVE_FAILURE.equals(executeCommand(SNMP_SAVE));
	}

	public boolean setDhcp(boolean dhcp) throws IOException {
		return set(SNMP_SET_DHCP + (dhcp ? "1" : "0")) && save();
	}

	/** Gives the card at oldIp (this action's card) a fixed address, netmask and gateway. */
	public boolean setIpInfo(String oldIp, IpInfo info) throws IOException {
		return set(SNMP_SET_DHCP + "0") && set(SNMP_SET_IP + info.getIpAddress())
				&& set(SNMP_SET_NETMASK + info.getNetmask()) && set(SNMP_SET_GATEWAY + info.getGateway()) && save();
	}

	public boolean setUseSNMPV3(String value) throws IOException {
		return set(SNMP_SET_USESNMPV3 + value) && save();
	}

	/** slot 1 or 2 of the card's trap receivers. */
	public boolean setTrapIP(String trapIp, int slot) throws IOException {
		return set((slot == 2 ? SNMP_SET_TRAPIP2 : SNMP_SET_TRAPIP1) + trapIp) && save();
	}

	public boolean setTrapPort(String port) throws IOException {
		return set(SNMP_SET_TRAPPORT + port) && save();
	}

	public boolean changeMac(String newMac) throws IOException {
		return set(SNMP_SET_MAC + newMac) && save();
	}

	public boolean setPassword(String pwd) throws IOException {
		return set(SNMP_CHANGE_PASSWORD + pwd) && save();
	}

	/**
	 * Uploads a firmware file: "upgrade" (the card enters its boot loader), "erase all", then the
	 * file in datagrams of BLOCK_SIZE bytes, each answered "0", and an empty datagram, answered
	 * "OK <length> <crc32 hex>" of what the card received. When that matches the file, the version
	 * from the file name (the 4 characters before its extension) is set and saved and "go" starts
	 * the new firmware.
	 */
	public void sendFile(String filepath, String filename) throws IOException {
		File file = new File(filepath);
		if (file.isDirectory()) {
			file = new File(file, filename);
		}
		byte[] image = Files.readAllBytes(file.toPath());
		String prefix = "[" + ip + "]";
		ShowMsgPane.showMsg(showMsg, prefix + "label.upgradeStart", true);
		showPercent(0);
		try {
			setTimeout(10000);
			boolean result = set(SNMP_UPGRADE) && set(SNMP_ERASE_ALL);
			setTimeout(1000);
			for (int sent = 0; result && sent < image.length;) {
				int n = Math.min(BLOCK_SIZE, image.length - sent);
				sendBytes(Arrays.copyOfRange(image, sent, sent + n));
				result = FILE_CAN_SEND.equals(receive());
				sent += n;
				showPercent((int) (sent * 100L / image.length));
			}
			if (result) {
				sendBytes(new byte[0]);
				CRC32 crc = new CRC32();
				crc.update(image);
				result = (SNMP_OK + " " + image.length + " " + Long.toHexString(crc.getValue())).equals(receive());
			}
			if (result && filename.length() >= 8) {
				result = set(SNMP_SET_VERSION + filename.substring(filename.length() - 8, filename.length() - 4)) && save();
			}
			if (result) {
				send(SNMP_GO);
			}
			ShowMsgPane.showMsg(showMsg, prefix + (result ? "label.OperationSuccess" : "label.operationfailure"), true);
		} finally {
			close();
		}
	}

	private void showPercent(int percent) {
		if (progress != null) {
			cn.com.sellato.utilities.SNMPMyConstants.showPercent(progress, percent);
		}
	}
}
