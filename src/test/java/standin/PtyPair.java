package standin;

import java.io.File;
import java.nio.file.Files;

/**
 * A serial pseudo-terminal pair made by socat: the program opens one end (listed to gnu.io as
 * its only serial port), a stand-in the other.
 */
public class PtyPair {

	public final String program;
	public final String device;
	private final Process socat;
	private final String ports = System.getProperty("gnu.io.rxtx.SerialPorts");

	public PtyPair() throws Exception {
		File dir = Files.createTempDirectory("pty").toFile();
		// gnu.io locks a port by its file name (/var/lock/LCK..<name>): names differ from run to run,
		// so builds running side by side do not lock each other out
		String name = "ttyMB" + System.nanoTime() % 100000 + "p";
		program = new File(dir, name + "0").getPath();
		device = new File(dir, name + "1").getPath();
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + program, "pty,raw,echo=0,link=" + device).start();
		for (int i = 0; i < 50 && !new File(device).exists(); i++) {
			Thread.sleep(100);
		}
		System.setProperty("gnu.io.rxtx.SerialPorts", program);
	}

	public void close() {
		socat.destroy();
		if (ports == null) {
			System.clearProperty("gnu.io.rxtx.SerialPorts");
		} else {
			System.setProperty("gnu.io.rxtx.SerialPorts", ports);
		}
	}
}
