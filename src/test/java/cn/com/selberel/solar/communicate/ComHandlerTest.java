package cn.com.selberel.solar.communicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InverterSimulator;

/** The COM handler on socat pty pairs: /tmp/ttyCHT0 to the inverter stand-in, /tmp/ttyCHT2 to a scripted peer. */
public class ComHandlerTest {

	private static Process[] socats = new Process[2];

	@BeforeClass
	public static void ptys() throws Exception {
		for (int i = 0; i < 2; i++) {
			socats[i] = new ProcessBuilder("socat", "pty,raw,echo=0,link=/tmp/ttyCHT" + 2 * i,
					"pty,raw,echo=0,link=/tmp/ttyCHT" + (2 * i + 1)).start();
		}
		while (!new File("/tmp/ttyCHT1").exists() || !new File("/tmp/ttyCHT3").exists()) {
			Thread.sleep(50);
		}
		System.setProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyCHT0:/tmp/ttyCHT2");
	}

	@AfterClass
	public static void stop() {
		for (Process socat : socats) {
			socat.destroy();
		}
	}

	@Test
	public void talksToTheInverter() throws Exception {
		final InverterSimulator inverter = new InverterSimulator(new File("stubs/inverter/P30PlusDuo.txt"));
		final InputStream in = new FileInputStream("/tmp/ttyCHT1");
		final OutputStream out = new FileOutputStream("/tmp/ttyCHT1");
		Thread peer = new Thread() {
			public void run() {
				try {
					inverter.serve(in, out);
				} catch (Exception e) {
				}
			}
		};
		peer.setDaemon(true);
		peer.start();
		ComHandler handler = new ComHandler("/tmp/ttyCHT0");
		try {
			assertEquals("92931509100011", handler.getSerialNo());
			assertEquals("(B", handler.excuteCommand("QMOD", true));
			assertEquals("(ACK", handler.excuteCommand("PBCV48.0", true));
		} finally {
			handler.close();
		}
	}

	@Test
	public void damagedOrMissingReplyIsEmpty() throws Exception {
		final ByteArrayOutputStream request = new ByteArrayOutputStream();
		final InputStream in = new FileInputStream("/tmp/ttyCHT3");
		final OutputStream out = new FileOutputStream("/tmp/ttyCHT3");
		Thread peer = new Thread() {
			public void run() {
				try {
					int b;
					while ((b = in.read()) != '\r') {
						request.write(b);
					}
					out.write(new byte[] { '(', 'B', 0x12, 0x34, '\r' });
				} catch (Exception e) {
				}
			}
		};
		peer.setDaemon(true);
		peer.start();
		ComHandler handler = new ComHandler("/tmp/ttyCHT2");
		try {
			assertEquals("", handler.excuteCommand("QPIGS", true));
			assertArrayEquals(new byte[] { 'Q', 'P', 'I', 'G', 'S', (byte) 0xb7, (byte) 0xa9 }, request.toByteArray());
			assertEquals("", handler.excuteCommand("QMOD", true));
		} finally {
			handler.close();
		}
	}
}
