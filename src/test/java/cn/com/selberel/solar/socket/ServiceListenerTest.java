/*
 * Starts a ServiceListener on a free port and checks that an add request leaves it running, while
 * "(exit:myself" ends its thread within five seconds.
 */
package cn.com.selberel.solar.socket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.system.GlobalVariables;

import org.junit.Test;

public class ServiceListenerTest {

	@Test
	public void exitRequestFromTheTrayEndsTheListener() throws Exception {
		GlobalVariables.load();
		ServiceListener listener = new ServiceListener(0);
		listener.start();
		UdpClient client = new UdpClient("localhost", String.valueOf(listener.getPort()));
		client.send("updateUPS#add#10.0.0.9");
		// join(300) only waits a short time; the listener must still be alive after handling the
		// add request.
		listener.join(300);
		assertTrue(listener.isAlive());
		client.send("(exit:myself");
		client.disconnect();
		listener.join(5000);
		assertFalse(listener.isAlive());
	}
}
