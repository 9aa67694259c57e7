/*
 * Stand-in for an SNMP card's UDP text protocol (port 51220), which the SNMP card manager
 * (cn.com.sellato.udp.SearchAction) and the card search (snmp4j.Search) talk to. It keeps the
 * card's settings, checks its password, and takes and checks firmware uploads; it prints what it
 * receives. Start it with start() next to other parts of a card stand-in, or alone:
 *   java -cp target/classes:target/lib/* standin.SnmpCardUdp [address [password]]
 */
package standin;

import cn.com.sellato.utilities.SNMPMyConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class SnmpCardUdp {

	public static final int PORT = 51220;
	public static final String PASSWORD = "12345678";

	/** Answers of "get status": the card runs its application, or waits in its boot loader. */
	public static final String APP = "1", BOOT = "0";

	private static final String IP = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])$";

	private final DatagramSocket socket;
	private final String name;
	private final Map<String, String> defaults = new LinkedHashMap<String, String>();
	private Map<String, String> settings;
	private Map<String, String> saved;
	/** Client hosts logged in since the last reset. */
	private final Set<String> logins = new HashSet<String>();
	private String status = APP;
	/** The client sending firmware after "erase all", or null. */
	private String receiving;
	private final ByteArrayOutputStream image = new ByteArrayOutputStream();
	private String imageReport = "";

	public SnmpCardUdp(String address, int port, String password) throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(address, port));
		name = address + ":" + port;
		byte[] ip = InetAddress.getByName(address).getAddress();
		String net = (ip[0] & 255) + "." + (ip[1] & 255) + "." + (ip[2] & 255) + ".";
		defaults.put("ip", address);
		defaults.put("netmask", "255.255.255.0");
		defaults.put("gateway", net + "254");
		defaults.put("dhcp", "0");
		defaults.put("mac", String.format("00:1A:2B:%02X:%02X:%02X", ip[1] & 255, ip[2] & 255, ip[3] & 255));
		defaults.put("trapip1", "");
		defaults.put("trapip2", "");
		defaults.put("trapport", "162");
		defaults.put("version", "0100");
		defaults.put("use snmpv3", "0");
		defaults.put("password", password);
		settings = new LinkedHashMap<String, String>(defaults);
		saved = new LinkedHashMap<String, String>(defaults);
	}

	public SnmpCardUdp(String address) throws IOException {
		this(address, PORT, PASSWORD);
	}

	/** Answers on its own daemon thread until close(). */
	public SnmpCardUdp start() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "SNMP card " + name);
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void close() {
		socket.close();
	}

	/** A setting as the card has it now ("status" too). */
	public synchronized String get(String key) {
		return "status".equals(key) ? status : settings.get(key);
	}

	/** A setting as saved (what the card keeps over a reset). */
	public synchronized String getSaved(String key) {
		return saved.get(key);
	}

	/** Length and CRC-32 of the last firmware image received, "" before any. */
	public synchronized String getImageReport() {
		return imageReport;
	}

	private void serve() {
		byte[] buffer = new byte[2048];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String reply = answer((InetSocketAddress) packet.getSocketAddress(), packet.getData(), packet.getLength());
				if (reply != null) {
					byte[] data = (reply + "\r").getBytes();
					socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
				}
			} catch (SocketException e) {
				// closed
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The answer to one datagram, or null for none. */
	synchronized String answer(InetSocketAddress from, byte[] data, int length) {
		String host = from.getAddress().getHostAddress();
		String peer = host + ":" + from.getPort();
		if (peer.equals(receiving)) {
			if (length > 0) {
				image.write(data, 0, length);
				print(peer, "firmware block of " + length + " bytes (" + image.size() + " in all)", "0");
				return "0";
			}
			receiving = null;
			CRC32 crc = new CRC32();
			crc.update(image.toByteArray());
			imageReport = image.size() + " " + Long.toHexString(crc.getValue());
			return print(peer, "end of firmware", image.size() > 0 ? "OK " + imageReport : "failure");
		}
		String cmd = new String(data, 0, length).trim();
		if (cmd.startsWith("login ")) {
			String pwd = cmd.substring(6);
			if (pwd.equals(settings.get("password")) || pwd.equals(SNMPMyConstants.SNMP_ADMINISTRATOR_PASSWORD)) {
				logins.add(host);
				return print(peer, "login ****", "OK");
			}
			return print(peer, "login ****", "failure");
		}
		if ("get status".equals(cmd)) {
			return print(peer, cmd, status);
		}
		if ("get trapip".equals(cmd)) {
			return print(peer, cmd, settings.get("trapip1") + "#" + settings.get("trapip2"));
		}
		if (cmd.startsWith("get ")) {
			String value = "get password".equals(cmd) ? null : settings.get(cmd.substring(4));
			return print(peer, cmd, value == null ? "failure" : value);
		}
		if ("go".equals(cmd)) {
			status = APP;
			return print(peer, cmd, null);
		}
		boolean quiet = "reset".equals(cmd) || "set default 1".equals(cmd);
		if (!logins.contains(host)) {
			return print(peer, cmd + " (not logged in)", quiet ? null : "failure");
		}
		if ("reset".equals(cmd)) {
			settings = new LinkedHashMap<String, String>(saved);
			logins.clear();
			status = APP;
			return print(peer, cmd, null);
		}
		if ("set default 1".equals(cmd)) {
			settings = new LinkedHashMap<String, String>(defaults);
			saved = new LinkedHashMap<String, String>(defaults);
			return print(peer, cmd, null);
		}
		if ("save".equals(cmd)) {
			saved = new LinkedHashMap<String, String>(settings);
			return print(peer, cmd + " " + saved, "OK");
		}
		if ("upgrade".equals(cmd)) {
			status = BOOT;
			return print(peer, cmd, "OK");
		}
		if ("erase all".equals(cmd) && BOOT.equals(status)) {
			image.reset();
			receiving = peer;
			return print(peer, cmd, "OK");
		}
		for (String key : settings.keySet()) {
			if (cmd.startsWith("set " + key + " ") && valid(key, cmd.substring(key.length() + 5).trim())) {
				settings.put(key, cmd.substring(key.length() + 5).trim());
				return print(peer, key.equals("password") ? "set password ****" : cmd, "OK");
			}
		}
		return print(peer, cmd, "failure");
	}

	private static boolean valid(String key, String value) {
		if (key.equals("dhcp") || key.equals("use snmpv3")) {
			return value.equals("0") || value.equals("1");
		} else if (key.equals("mac")) {
			return value.matches("^[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}$");
		} else if (key.equals("trapport")) {
			return value.matches("^\\d{1,5}$") && Integer.parseInt(value) >= 1 && Integer.parseInt(value) <= 65535;
		} else if (key.equals("version")) {
			return value.length() == 4;
		} else if (key.equals("password")) {
			return value.length() >= 8 && value.length() <= 15;
		}
		return value.matches(IP);
	}

	private String print(String peer, String what, String reply) {
		System.out.println("[card " + name + "] " + peer + ": " + what + (reply == null ? "" : " -> " + reply));
		return reply;
	}

	public static void main(String[] args) throws IOException {
		String address = args.length > 0 ? args[0] : "127.0.0.1";
		SnmpCardUdp card = new SnmpCardUdp(address, PORT, args.length > 1 ? args[1] : PASSWORD);
		System.out.println("SNMP card stand-in on UDP " + card.name + ", MAC " + card.get("mac") + ", password "
				+ card.get("password"));
		card.serve();
	}
}
