package cn.com.sellato.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.SnmpCardUdp.PASSWORD;

import cn.com.selberel.solar.dao.SnmpMgrDao;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.sellato.dialog.LoginDialog;
import cn.com.sellato.dialog.MyDialog;
import cn.com.sellato.udp.SearchAction;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import javax.swing.JPasswordField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SnmpCardUdp;

/**
 * The card manager's jobs through its window against two card stand-ins (127.0.0.1 and
 * 127.0.0.2); a socket on the udpPort setting (not the default 41222) stands for the program's
 * service listener.
 */
public class SnmpManagerTest {

	private static SnmpCardUdp card1, card2;
	private static DatagramSocket program;
	private static SNMPMainJFrame frame;
	private static SnmpModel model;

	@BeforeClass
	public static void start() throws Exception {
		GlobalVariables.load();
		GlobalVariables.globalConfig.setUpsTreeIpAddress("127.0.0.1");
		GlobalVariables.globalConfig.setUdpPort("41424");
		card1 = new SnmpCardUdp("127.0.0.1").start();
		card2 = new SnmpCardUdp("127.0.0.2").start();
		// Bound to the loopback address on the udpPort setting. The 3 s timeout makes assertNotice
		// throw instead of hanging when no notice comes.
		program = new DatagramSocket(41424, InetAddress.getLoopbackAddress());
		program.setSoTimeout(3000);
		MyDialog.answer = 1;
		frame = SNMPMainJFrame.getInstanse();
		// The model behind the frame; tests change its table and password list directly.
		model = frame.model;
	}

	@AfterClass
	public static void stop() {
		card1.close();
		card2.close();
		program.close();
		MyDialog.answer = null;
	}

	@Before
	public void clear() {
		LoginDialog.ANSWERS.clear();
		model.getPassworkList().clear();
		SnmpModel._publicPwd = "";
		model.setTableData(new ArrayList<String>(Arrays.asList("127.0.0.2", "127.0.0.1")));
	}

	/**
	 * Selects each row whose first column holds one of the addresses; every other row ends up
	 * unselected.
	 */
	private static void select(String... ips) {
		frame.table.clearSelection();
		for (int row = 0; row < frame.table.getRowCount(); row++) {
			if (Arrays.asList(ips).contains(frame.table.getValueAt(row, 0))) {
				frame.table.addRowSelectionInterval(row, row);
			}
		}
	}

	private static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < frame.table.getRowCount(); row++) {
			// Each row as its address and MAC, taken from columns 0 and 1.
			rows.add(frame.table.getValueAt(row, 0) + " " + frame.table.getValueAt(row, 1));
		}
		return rows;
	}

	private static void assertNotice(String expected) throws Exception {
		String notice;
		// Skips other notices until the expected text arrives; a receive timeout ends the wait
		// with an exception.
		do {
			DatagramPacket packet = new DatagramPacket(new byte[256], 256);
			program.receive(packet);
			notice = new String(packet.getData(), 0, packet.getLength()).trim();
		} while (!notice.equals(expected));
	}

	/** Waits up to 5 s for what a card does with a datagram that gets no answer. */
	private static void assertSoon(SnmpCardUdp card, String key, String expected) throws InterruptedException {
		// Polls every 20 ms; the final assertEquals reports the value found when time ran out.
		for (long end = System.currentTimeMillis() + 5000; !expected.equals(card.get(key))
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertEquals(expected, card.get(key));
	}

	@Test
	public void scanListsTheCardWithItsMacAndAddressesAreAddedAndRemoved() throws Exception {
		frame.doJob("scan");
		assertEquals(Arrays.asList("127.0.0.1 " + card1.get("mac")), rows());
		assertEquals(Arrays.asList("127.0.0.1"), new SnmpMgrDao().qryips());
		frame.addressField.setText("127.0.0.2");
		frame.doJob("add");
		// Adding sends updateUPS#add# plus the address to the program's port, and appends the
		// address to the setting after a semicolon.
		assertNotice("updateUPS#add#127.0.0.2");
		assertEquals("127.0.0.1;127.0.0.2", GlobalVariables.globalConfig.getUpsTreeIpAddress());
		frame.doJob("scan");
		assertEquals(Arrays.asList("127.0.0.1 " + card1.get("mac"), "127.0.0.2 " + card2.get("mac")), rows());
		frame.doJob("remove");
		assertNotice("updateUPS#del#127.0.0.2");
		assertEquals("127.0.0.1", GlobalVariables.globalConfig.getUpsTreeIpAddress());
		assertEquals(Arrays.asList("127.0.0.1"), new SnmpMgrDao().qryips());
		frame.doJob("scan");
		assertEquals(Arrays.asList("127.0.0.1 " + card1.get("mac")), rows());
	}

	@Test
	public void aWrongPasswordIsAskedAgainThenTheIpSettingsAreReadAndChanged() throws Exception {
		select("127.0.0.1");
		// Reading needs no password: the fields fill from the card with nothing queued or stored.
		frame.doJob("read");
		assertEquals(card1.get("netmask"), frame.netmaskField.getText());
		assertEquals(card1.get("mac"), frame.macField.getText());
		// Login answers are taken in order. The wrong one is refused and the login is asked again,
		// so both answers are used.
		LoginDialog.ANSWERS.addAll(Arrays.asList("wrong pwd", PASSWORD));
		frame.netmaskField.setText("255.255.0.0");
		frame.gatewayField.setText("127.0.0.9");
		frame.doJob("submitIp");
		// The empty queue shows that the second answer was asked for.
		assertTrue(LoginDialog.ANSWERS.isEmpty());
		assertEquals("255.255.0.0", card1.getSaved("netmask"));
		assertEquals("127.0.0.9", card1.getSaved("gateway"));
		assertTrue(frame.msgPane.getText().contains(MyDialog.text("label.message14")));
	}

	@Test
	public void cancelledLoginChangesNothing() throws Exception {
		select("127.0.0.1");
		// Another session logs in and closes first; even so, the null login answer leaves the
		// card's setting unchanged.
		SearchAction earlier = new SearchAction("127.0.0.1");
		assertTrue(earlier.checkPassword(PASSWORD));
		earlier.close();
		String v3 = card1.get("use snmpv3");
		// The box is set opposite to the card's value, so a job that ran would change it.
		frame.v3Box.setSelected("0".equals(v3));
		LoginDialog.ANSWERS.add(null);
		frame.doJob("snmpv3");
		assertEquals(v3, card1.get("use snmpv3"));
	}

	@Test
	public void snmpV3TrapReceiversAndTrapPortReachTheSelectedCards() throws Exception {
		model.getPassworkList().put("127.0.0.1", PASSWORD);
		select("127.0.0.1", "127.0.0.2");
		frame.v3Box.setSelected(true);
		frame.doJob("snmpv3");
		assertEquals("1", card1.getSaved("use snmpv3"));
		frame.trap1Field.setText("127.0.0.5");
		frame.trap2Field.setText("");
		frame.doJob("trapIp");
		assertEquals("127.0.0.5", card2.getSaved("trapip1"));
		frame.trapPortField.setText("1162");
		frame.doJob("trapPort");
		assertEquals("1162", card1.getSaved("trapport"));
		assertEquals("1162", card2.getSaved("trapport"));
		// Changing the trap port also stores it in the global config and sends resettrap to the
		// program.
		assertEquals("1162", GlobalVariables.globalConfig.getTrapPort());
		assertNotice("resettrap");
	}

	@Test
	public void batchJobsLogInToEachCardWithItsOwnPassword() throws Exception {
		// A third card with its own password: card 1 uses the stored password and card 3 takes
		// other-pass9 from the login queue.
		SnmpCardUdp card3 = new SnmpCardUdp("127.0.0.3", SnmpCardUdp.PORT, "other-pass9").start();
		try {
			model.getPassworkList().put("127.0.0.1", PASSWORD);
			model.setTableData(new ArrayList<String>(Arrays.asList("127.0.0.1", "127.0.0.3")));
			select("127.0.0.1", "127.0.0.3");
			LoginDialog.ANSWERS.add("other-pass9");
			frame.trap1Field.setText("127.0.0.6");
			frame.trap2Field.setText("");
			frame.doJob("trapIp");
			assertEquals("127.0.0.6", card3.getSaved("trapip1"));
			frame.trapPortField.setText("1163");
			frame.doJob("trapPort");
			assertEquals("1163", card3.getSaved("trapport"));
			// The card gives no answer to defaults, so the test waits for the trap port to return
			// to 162.
			frame.doJob("defaults");
			assertSoon(card3, "trapport", "162");
		} finally {
			card3.close();
		}
	}

	@Test
	public void macIsChangedAndInitialisedFromTheAddress() throws Exception {
		model.getPassworkList().put("127.0.0.2", PASSWORD);
		select("127.0.0.2");
		frame.newMacField.setText("02:00:00:00:00:99");
		frame.doJob("changeMac");
		assertEquals("02:00:00:00:00:99", card2.getSaved("mac"));
		assertTrue(rows().contains("127.0.0.2 02:00:00:00:00:99"));
		frame.doJob("initMac");
		assertEquals("02:00:00:00:00:02", card2.getSaved("mac"));
	}

	@Test
	public void resetDefaultsWakeAndPasswordChange() throws Exception {
		model.getPassworkList().put("127.0.0.2", PASSWORD);
		select("127.0.0.2");
		frame.oldPwd.setText(PASSWORD);
		frame.newPwd.setText("new-pass9");
		frame.repeatPwd.setText("new-pass9");
		frame.doJob("password");
		assertEquals("new-pass9", card2.getSaved("password"));
		// A new session must now log in with the new password.
		SearchAction action = new SearchAction("127.0.0.2");
		assertTrue(action.checkPassword("new-pass9"));
		// Sets a live trap port of 2000 that differs from the saved one, so reset can be seen to
		// restore the saved value.
		assertEquals("OK", action.executeCommand("set trapport 2000"));
		frame.doJob("reset");
		assertSoon(card2, "trapport", card2.getSaved("trapport"));
		frame.doJob("defaults");
		// Defaults bring back PASSWORD, both live and saved.
		assertSoon(card2, "password", PASSWORD);
		assertEquals(PASSWORD, card2.getSaved("password"));
		assertTrue(action.checkPassword(PASSWORD));
		// upgrade puts the card into BOOT status, and the wake job returns it to APP.
		assertEquals("OK", action.executeCommand("upgrade"));
		assertEquals(SnmpCardUdp.BOOT, card2.get("status"));
		frame.doJob("wake");
		assertSoon(card2, "status", SnmpCardUdp.APP);
		action.close();
	}

	@Test
	public void passwordFormRules() {
		// An old password of 7 characters fails. A new one of 15 characters passes and one of 16
		// fails. A new password that differs from its repeat fails.
		assertFalse(check("1234567", "12345678", "12345678"));
		assertTrue(check("12345678", "123456789012345", "123456789012345"));
		assertFalse(check("12345678", "1234567890123456", "1234567890123456"));
		assertFalse(check("12345678", "abcdefgh", "abcdefgi"));
	}

	private static boolean check(String old, String pwd, String repeat) {
		return SnmpModel.checkPasswordData(new JPasswordField(old), new JPasswordField(pwd), new JPasswordField(repeat));
	}

	@Test
	public void firmwareIsUploadedToOneCardAndByVersionOrToAll() throws Exception {
		model.getPassworkList().put("127.0.0.1", PASSWORD);
		select("127.0.0.1");
		File dir = Files.createTempDirectory("fw").toFile();
		// The name carries a version other than the card's, 0201 or 0202, so the version check
		// lets the file through.
		File fw = new File(dir, "fw" + (card1.get("version").equals("0201") ? "0202" : "0201") + ".bin");
		byte[] image = new byte[1300];
		Arrays.fill(image, (byte) 7);
		Files.write(fw.toPath(), image);
		CRC32 crc = new CRC32();
		crc.update(image);
		frame.fileField.setText(fw.getPath());
		frame.oneRadio.setSelected(true);
		upgrade();
		assertEquals(100, frame.progress.getValue());
		// The card reports the received image as its size and its CRC32 in hex, here 1300 and the
		// CRC of 1300 bytes of 7.
		assertEquals("1300 " + Long.toHexString(crc.getValue()), card1.getImageReport());
		// Characters 2 to 5 of the name, the digits after fw, become the card's saved version.
		assertEquals(fw.getName().substring(2, 6), card1.getSaved("version"));
		assertSoon(card1, "status", SnmpCardUdp.APP);
		// processVersion is false for the version the card already has and true for another, here
		// 9999.
		assertFalse(model.processVersion(new SearchAction("127.0.0.1"), fw.getName()));
		assertTrue(model.processVersion(new SearchAction("127.0.0.1"), "fw9999.bin"));

		// The 10-byte file keeps a name whose version the card now has. Neither the one-card nor
		// the selected-cards upload sends it, so the report stays at 1300.
		Files.write(fw.toPath(), new byte[10]);
		upgrade();
		frame.selectedRadio.setSelected(true);
		upgrade();
		assertEquals("1300 " + Long.toHexString(crc.getValue()), card1.getImageReport());
		// every card of the batch is logged in: 127.0.0.2 is not yet (reset logs it out)
		SearchAction second = new SearchAction("127.0.0.2");
		assertTrue(second.checkPassword(PASSWORD));
		second.send("reset");
		second.close();
		model.getPassworkList().put("127.0.0.2", PASSWORD);
		model.setTableData(new ArrayList<String>(Arrays.asList("127.0.0.1", "127.0.0.2")));
		// All sends to every table row, each logged in with its stored password, and both cards
		// then report the 10-byte image.
		frame.allRadio.setSelected(true);
		upgrade();
		assertTrue(card1.getImageReport().startsWith("10 "));
		assertTrue(card2.getImageReport(), card2.getImageReport().startsWith("10 "));
	}

	private static void upgrade() throws InterruptedException {
		frame.startUpgrade();
		// Waits up to 10 s for the upload thread; the upgrading flag must be cleared once it ends.
		frame.upgrade.join(10000);
		assertFalse(SNMPMainJFrame.IS_UPGRADING);
	}

	@Test
	public void ipListSortsByTheLastNumber() {
		List<String> ips = new ArrayList<String>(Arrays.asList("10.0.0.20", "10.0.1.3", "10.0.0.100", "10.0.0.9"));
		model.sort(ips);
		assertEquals(Arrays.asList("10.0.1.3", "10.0.0.9", "10.0.0.20", "10.0.0.100"), ips);
	}
}
