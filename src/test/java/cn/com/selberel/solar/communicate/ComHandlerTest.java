/*
 * Checks that the COM handler answers "" both for a reply whose check bytes do not match and for
 * no reply at all. The peer thread collects one request up to its CR, answers once with a scripted
 * frame, then ends, so the first command gets the damaged frame and the second gets nothing.
 */
package cn.com.selberel.solar.communicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

import standin.PtyPair;

/**
 * The COM handler's framing on a socat pty pair with a scripted peer (its exchanges with the inverter
 * stand-in are those of DeviceSearchTest and ControlModuleTest).
 */
public class ComHandlerTest {

	@Test
	public void damagedOrMissingReplyIsEmpty() throws Exception {
		PtyPair pty = new PtyPair();
		final ByteArrayOutputStream request = new ByteArrayOutputStream();
		final InputStream in = new FileInputStream(pty.device);
		final OutputStream out = new FileOutputStream(pty.device);
		Thread peer = new Thread() {
			public void run() {
				try {
					int b;
					// The CR ends the loop without being stored, so the recorded request holds
					// only the command and its two check bytes.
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
		ComHandler handler = new ComHandler(pty.program);
		try {
			assertEquals("", handler.excuteCommand("QPIGS", true));
			assertArrayEquals(new byte[] { 'Q', 'P', 'I', 'G', 'S', (byte) 0xb7, (byte) 0xa9 }, request.toByteArray());
			// The peer has already ended, so no reply ever arrives for this command.
			assertEquals("", handler.excuteCommand("QMOD", true));
		} finally {
			handler.close();
			pty.close();
		}
	}
}
