package standin;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The inverter stand-in as one family on a free TCP port of this machine, with the USB stand-ins
 * pointed at it (inverter.tcp).
 */
public class InverterOnTcp {

	public static void start(final String family) throws Exception {
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final String port = String.valueOf(probe.getLocalPort());
		probe.close();
		Thread inverter = new Thread() {
			public void run() {
				try {
					InverterSimulator.main(new String[] { "stubs/inverter/" + family + ".txt", "-", port });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		inverter.setDaemon(true);
		inverter.start();
		for (int i = 0; i < 50; i++) {
			try {
				new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port)).close();
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		System.setProperty("inverter.tcp", port);
	}
}
