package standin;

import cn.com.selberel.solar.communicate.CRCFrame;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for a solar inverter/charger that speaks the PI30/PI41 text protocol on its serial
 * (and USB) port. It answers as one model family, from stubs/inverter/common.txt overlaid with
 * stubs/inverter/&lt;family&gt;.txt (lines "COMMAND reply"), and reads them again when either changes.
 * Set commands answer (ACK, anything else unknown (NAK; every command is printed.
 * Frames are CRCFrame's both ways, on a pty (made with socat) and on a local TCP port.
 */
public class InverterSimulator {

	/** PI30/PI41 setting commands with their parameter (digits, '.', or a flag letter). */
	private static final String SET = "(POP|POPM|POPV|POPLG|PCP|PPCP|PGR|BATLOW|PSDV|PBT|F|PE|PD|PF|V|MCHGC|MNCHGC"
			+ "|MUCHGC|MSCHGC|PBATMAXDISC|PBCV|PBDV|PCVV|PBFT|PPVOKC|PSPB|PCST|PCVT|PBEQ[AEPTV]|PBEQOT|LBF|SRS)[0-9.a-z]*";

	private final File[] _files;

	private long _stamp;

	private Map<String, String> _replies = new HashMap<String, String>();

	public InverterSimulator(File family) {
		_files = new File[] { new File(family.getParentFile(), "common.txt"), family };
	}

	public synchronized String answer(String cmd) {
		long stamp = _files[0].lastModified() + _files[1].lastModified();
		if (stamp != _stamp) {
			_stamp = stamp;
			_replies = load();
		}
		String reply = _replies.get(cmd);
		if (reply == null) {
			reply = cmd.matches(SET) ? "(ACK" : "(NAK";
		}
		System.out.println(cmd + " -> " + reply);
		return reply;
	}

	private Map<String, String> load() {
		Map<String, String> replies = new HashMap<String, String>();
		for (File file : _files) {
			try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					int sp = line.indexOf(' ');
					if (sp > 0 && !line.startsWith("#")) {
						replies.put(line.substring(0, sp), line.substring(sp).trim());
					}
				}
			} catch (IOException e) {
				System.out.println(file + ": " + e);
			}
		}
		return replies;
	}

	/** Answers the frames read from in on out until in ends. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			if (b != '\r') {
				frame.write(b);
				continue;
			}
			String cmd = CRCFrame.unframe(frame.toByteArray());
			if (cmd == null) {
				System.out.println("bad CRC: " + frame.toString("ISO-8859-1"));
			}
			frame.reset();
			out.write(CRCFrame.frame(cmd == null ? "(NAK" : answer(cmd)));
			out.flush();
		}
	}

	/**
	 * Args: family data file; the pty to serve (the socat end the program does not open) or "-";
	 * the TCP port (none or 0: no TCP).
	 */
	public static void main(String[] args) throws Exception {
		final InverterSimulator inverter = new InverterSimulator(new File(args[0]));
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
		final ServerSocket server = port > 0 ? new ServerSocket(port, 5, InetAddress.getLoopbackAddress()) : null;
		Thread tcp = new Thread() {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						new Thread() {
							public void run() {
								try {
									inverter.serve(socket.getInputStream(), socket.getOutputStream());
									socket.close();
								} catch (IOException e) {
									System.out.println("tcp: " + e);
								}
							}
						}.start();
					} catch (IOException e) {
						System.out.println("tcp: " + e);
					}
				}
			}
		};
		// the stand-in ends with its pty (when socat goes), or else serves TCP for ever
		tcp.setDaemon(true);
		if (server != null) {
			tcp.start();
			System.out.println("TCP on 127.0.0.1:" + port);
		}
		if (args.length > 1 && !args[1].equals("-")) {
			System.out.println("serving " + args[1]);
			inverter.serve(new FileInputStream(args[1]), new FileOutputStream(args[1]));
		} else {
			tcp.join();
		}
	}
}
