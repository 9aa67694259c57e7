/*
 * Drives SNMP card monitoring from end to end. card() writes the base card data plus extra lines
 * to a temp file and starts an SnmpCardAgent on it. serve() points the snmpPort setting at that
 * agent and lets DeviceSearch.serveSNMPCard build the processor. The tests then poll, send traps
 * or controls, and inspect the WorkInfo and ConfigData beans or the EVENTS table. Settings and the
 * database are opened once per class, and every agent and processor a test creates is tracked so
 * stop() can release them after each test. Changes to GlobalVariables.globalConfig stay in place
 * for later tests.
 */
package cn.com.selberel.solar.snmpprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.comusbprocessor.ParallSubProcessor;
import cn.com.selberel.solar.dao.SnmpMgrDao;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.dbtools.DBManager;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.P30PlusDuo;
import cn.com.selberel.solar.protocol.P30PlusTri;
import cn.com.selberel.solar.snmp4j.SNMPConfig;
import cn.com.selberel.solar.socket.ServiceListener;
import cn.com.selberel.solar.socket.TrapListener;
import cn.com.selberel.solar.socket.UdpClient;
import cn.com.selberel.solar.system.DeviceSearch;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SnmpCardAgent;

/**
 * SNMP card monitoring against the card stand-in on 127.0.0.1 (its P30 Plus Duo data, with lines
 * added per test): the inverter matched and polled, the parallel table, traps, settings, and the
 * rules under them.
 */
public class SNMPMonitoringTest {

	/**
	 * This is the serial the base card data reports, as the Linux-card test asserts through
	 * getSerialNo. Event queries filter on it.
	 */
	private static final String SERIAL = "92931709100123";

	/**
	 * Agents and processors are listed here so stop() releases them even when a test fails
	 * partway.
	 */
	private final List<SnmpCardAgent> cards = new ArrayList<SnmpCardAgent>();
	private final List<AbstractProcessor> processors = new ArrayList<AbstractProcessor>();

	@BeforeClass
	public static void open() throws Exception {
		GlobalVariables.load();
		DBManager.open();
	}

	@After
	public void stop() throws Exception {
		// Processors are closed first, and only then are their agents stopped.
		for (AbstractProcessor processor : processors) {
			processor.close();
		}
		for (SnmpCardAgent card : cards) {
			card.stop();
		}
	}

	/** A UDP port free on this machine now. */
	public static int freePort() throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed at once so an agent or
		// listener can bind the port.
		DatagramSocket socket = new DatagramSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** A card stand-in on a free port from its P30 Plus Duo data and the lines given (later lines win). */
	private SnmpCardAgent card(int port, int trapPort, String... lines) throws Exception {
		// The base data is read fresh on each call, and extra lines are appended after it.
		List<String> all = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/snmpcard/p30plusduo.txt")));
		all.addAll(Arrays.asList(lines));
		File file = File.createTempFile("snmpcard", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), all);
		// Every agent here is built with the same password. Passing trapPort equal to port makes
		// the agent send its traps to itself.
		SnmpCardAgent card = new SnmpCardAgent(file.getPath(), port, trapPort, "12345678");
		card.start();
		cards.add(card);
		return card;
	}

	/** The card at 127.0.0.1 served by the device search, its agent on the port. */
	private AbstractSNMPProcessor serve(int port) {
		// serveSNMPCard takes the agent's port from the snmpPort property, so the property is set
		// first. The cast throws if the search built a processor that is not SNMP.
		GlobalVariables.globalConfig.getProperties().setProperty("snmpPort", String.valueOf(port));
		AbstractProcessor processor = DeviceSearch.serveSNMPCard("127.0.0.1");
		processors.add(processor);
		return (AbstractSNMPProcessor) processor;
	}

	/** Sends the requests to a service listener of its own, as the tray and card manager do. */
	private static void request(String... requests) throws Exception {
		// Port 0 gives the listener a free port, read back through getPort. "(exit:myself" is sent
		// last to end it, and join waits up to five seconds for that.
		ServiceListener listener = new ServiceListener(0);
		listener.start();
		UdpClient client = new UdpClient("localhost", String.valueOf(listener.getPort()));
		for (String request : requests) {
			client.send(request);
		}
		client.send("(exit:myself");
		client.disconnect();
		listener.join(5000);
	}

	private static WorkInfo live(AbstractProcessor processor) {
		// The cast assumes the bag's "workinfo" bean is a WorkInfo.
		return (WorkInfo) processor.getBeanBag().getBean("workinfo");
	}

	private static List<String> events(String serial) throws Exception {
		// Ordering by ID returns the events in the order they were added. The tests compare the
		// part of this list after a count they took earlier.
		PreparedStatement ps = DBManager.getConnection().prepareStatement("SELECT EVENTID FROM EVENTS WHERE SERIALNO = ? ORDER BY ID");
		ps.setString(1, serial);
		ResultSet rs = ps.executeQuery();
		List<String> ids = new ArrayList<String>();
		while (rs.next()) {
			ids.add(rs.getString(1));
		}
		ps.close();
		return ids;
	}

	@Test
	public void anAddedCardsInverterIsServedAndPolledUntilItsAddressIsRemoved() throws Exception {
		int port = freePort();
		card(port, port);
		// The tree address and snmpPort are both set before the add request, so serving the added
		// address reaches this agent.
		GlobalVariables.globalConfig.setUpsTreeIpAddress("127.0.0.1");
		GlobalVariables.globalConfig.getProperties().setProperty("snmpPort", String.valueOf(port));
		request("updateUPS#add#127.0.0.1");
		AbstractProcessor processor = null;
		// Waits up to 50 × 100 ms for TrapListener to know a processor for the address and for
		// that processor's first poll to report "Line Mode". If none appears, processor stays null
		// and the instanceof check fails.
		for (int i = 0; i < 50 && (processor == null || !"Line Mode".equals(live(processor).getWorkMode())); i++) {
			Thread.sleep(100);
			processor = TrapListener.processorOf("127.0.0.1");
		}
		processors.add(processor);
		assertTrue(processor instanceof P30PlusDuoSNMPProcessor);
		WorkInfo live = live(processor);
		assertEquals(230.1, live.getGridVoltageR(), 0.001);
		assertEquals(52.4, live.getPBatteryVoltage(), 0.001);
		assertEquals(315.0, live.getPvInputVoltage2(), 0.001);
		assertEquals("Solar", live.getChargeSource());
		ConfigData config = (ConfigData) processor.getBeanBag().getBean("configdata");
		// The charge currents read from the card must each be among the choices offered by the
		// same ConfigData.
		assertTrue(Arrays.asList(config.getMaxChargeCurrentCombox(null, 0)).contains("" + config.getMaxChargeCurrentInt()));
		assertTrue(Arrays.asList(config.getAcChargingCurrentComBox()).contains("" + config.getMaxacchargingcurrentInt()));
		// its status poll answers false, which is no lost link
		Thread.sleep(2 * AbstractProcessor.POLL_INTERVAL);
		assertFalse(processor.isClosed());
		// request only returns after the listener has ended, so the processor is already closed
		// when checked.
		request("updateUPS#del#127.0.0.1");
		assertTrue(processor.isClosed());
	}

	@Test
	public void cardAddressesAreTheFullIpsAndTheFoundCardsUnderAPrefix() {
		SnmpMgrDao dao = new SnmpMgrDao();
		// The saved addresses are kept so they can be written back after the test.
		List<String> kept = dao.qryips();
		dao.clearip();
		dao.addip("10.1.2.7");
		dao.addip("10.1.20.8");
		GlobalVariables.globalConfig.setUpsTreeIpAddress("127.0.0.1;10.1.2");
		assertEquals("[10.1.2.7, 127.0.0.1]", DeviceSearch.snmpAddresses().toString());
		dao.clearip();
		for (String ip : kept) {
			dao.addip(ip);
		}
	}

	@Test
	public void aParallelWalkServesEachUnitOfItsOwnRowAndSkipsRowsWithoutOutputType() throws Exception {
		List<String> rows = new ArrayList<String>();
		// Each parallel-table line, indexed .0 in the base data, is copied into rows .1 and .2.
		// For example, ".1.2.15.1.1.3.0 s X" becomes ".1.2.15.1.1.3.1 s X" and ".1.2.15.1.1.3.2 s
		// X". replaceFirst changes only the first ".0 ".
		for (String line : Files.readAllLines(Paths.get("stubs/snmpcard/p30plusduo.txt"))) {
			if (line.startsWith(".1.2.15.1.1.")) {
				rows.add(line.replaceFirst("\\.0 ", ".1 "));
				rows.add(line.replaceFirst("\\.0 ", ".2 "));
			}
		}
		// Row 1 gets serial UNIT1 and grid voltage 2290, expected back as 229.0. Row 2 gets 0 in
		// column 22, which the test treats as the output-type column, so that row must be skipped.
		rows.addAll(Arrays.asList(".1.2.15.1.1.3.1 s UNIT1", ".1.2.15.1.1.6.1 i 2290", ".1.2.15.1.1.3.2 s UNIT2",
				".1.2.15.1.1.22.2 i 0", ".1.2.11.9.0 i 1"));
		int port = freePort();
		card(port, port, rows.toArray(new String[0]));
		AbstractSNMPProcessor processor = serve(port);
		assertTrue(processor.pollQuery());
		List<String> units = new ArrayList<String>();
		// The units are found by scanning every registered processor for ParallSubProcessor
		// children of this one.
		for (String key : GlobalProcessors.getProcessorKeys()) {
			AbstractProcessor unit = GlobalProcessors.getProcessorByDeviceName(key);
			if (unit instanceof ParallSubProcessor && ((ParallSubProcessor) unit).getParent() == processor) {
				units.add(unit.getSerialNo() + " " + live(unit).getGridVoltageR());
			}
		}
		assertEquals(Arrays.asList("UNIT1 229.0"), units);
		// The parent still shows its own grid voltage, unaffected by the rows.
		assertEquals(230.1, live(processor).getGridVoltageR(), 0.001);
	}

	@Test
	public void aWarningTrapRaisesItsEventsAndClearingTheLineLossSaysTheLineIsBack() throws Exception {
		int before = events(SERIAL).size();
		int port = freePort();
		// A separate trap port is given to both the agent and the trap setting, and "resettrap"
		// makes the listener use it.
		int trapPort = freePort();
		SnmpCardAgent card = card(port, trapPort);
		AbstractSNMPProcessor processor = serve(port);
		GlobalVariables.globalConfig.setTrapPort(String.valueOf(trapPort));
		request("resettrap");
		try {
			// The trap is resent up to 25 times, 200 ms apart, until two new events appear, since
			// the listener may not be listening when the first one is sent.
			for (int i = 0; i < 25 && events(SERIAL).size() < before + 2; i++) {
				card.sendTrap();
				Thread.sleep(200);
			}
			assertEquals(Arrays.asList("2001", "2004"), events(SERIAL).subList(before, events(SERIAL).size()));
			assertTrue(live(processor).isLineLoss());
			// A trap with every bit clear removes all warnings, and because line loss was set,
			// event 2016 is added.
			processor.processTrap("(0000000000000000");
			assertEquals(Arrays.asList("2001", "2004", "2016"), events(SERIAL).subList(before, events(SERIAL).size()));
			assertTrue(live(processor).getWarnings().isEmpty());
		} finally {
			// TrapListener is static, so it is stopped in finally to keep it from outlasting the
			// test.
			TrapListener.stop();
		}
	}

	@Test
	public void settingsBecomeSetsOnTheCard() throws Exception {
		int port = freePort();
		card(port, port);
		AbstractSNMPProcessor processor = serve(port);
		// Each control becomes a SET on the card: output source "1" is stored at .1.2.11.7 as "1",
		// and PCVT "Auto" at .1.2.14.83 as "255".
		assertTrue(processor.executeControl("setOutputSource", new Object[] { "1" }));
		assertTrue(processor.executeControl("setPCVT", new Object[] { "Auto" }));
		assertEquals("1", processor.getHandler().get(".1.2.11.7"));
		assertEquals("255", processor.getHandler().get(".1.2.14.83"));
	}

	@Test
	public void linuxCardsAnswerUnderTheirOwnPrefix() throws Exception {
		int port = freePort();
		// With both added lines, initOidType returns false and the serial stays SERIAL. The second
		// agent has only the first line, so initOidType returns true and the serial becomes "NEW".
		card(port, port, "1.3.6.1.4.1.43943.1.2.1.4.0 s NEW", "1.3.6.1.2.1.1.1.0 s Windows card");
		SNMPHandler handler = new SNMPHandler("127.0.0.1", port, new SNMPConfig());
		assertFalse(handler.initOidType());
		assertEquals(SERIAL, handler.getSerialNo());
		// remove(0) drops the first agent from tracking and stops it, and the next agent reuses
		// its port with the same handler.
		cards.remove(0).stop();
		card(port, port, "1.3.6.1.4.1.43943.1.2.1.4.0 s NEW");
		assertTrue(handler.initOidType());
		assertEquals("NEW", handler.getSerialNo());
		handler.close();
	}

	@Test
	public void trapBitsMapToEachFamilysEvents() throws Exception {
		// No agent listens on this port, and only processTrap is exercised. Both processors share
		// one handler and protocol.
		SNMPHandler handler = new SNMPHandler("127.0.0.1", freePort(), new SNMPConfig());
		P30PlusTri protocol = new P30PlusTri();
		AbstractSNMPProcessor tri = new P30PlusTriSNMPProcessor(handler, protocol);
		AbstractSNMPProcessor p30 = new P30SNMPProcessor(handler, protocol);
		// bit 1 fault, 9 (fault 1011), 27, 34; bit 0 = top bit of the first byte
		String trap = "(40400010200000";
		tri.processTrap(trap);
		p30.processTrap(trap);
		// The same trap gives P30PlusTri three warnings in this order, while P30 keeps only fault
		// 1011.
		assertEquals(Arrays.asList("1011", "2021", "2020"), live(tri).getWarnings());
		assertEquals(Arrays.asList("1011"), live(p30).getWarnings());
		handler.close();
	}

	@Test
	public void aTriStatusTooShortForItsThirdChargerLeavesTheFlagsAlone() throws Exception {
		int port = freePort();
		// The status string is ten characters long, and PV row 2 is all zeros. pollQuery must
		// still succeed, and the load flag must stay false.
		card(port, port, ".1.2.2.13.0 s 0001011000", ".1.2.6.3.1.2.2 i 0",
				".1.2.6.3.1.4.2 i 0", ".1.2.6.3.1.5.2 i 0", ".1.2.6.3.1.6.2 i 0");
		P30PlusTri protocol = new P30PlusTri();
		// No matching runs here, so the serial is set directly on the protocol.
		protocol.serialNo = SERIAL;
		AbstractSNMPProcessor tri = new P30PlusTriSNMPProcessor(new SNMPHandler("127.0.0.1", port, new SNMPConfig()), protocol);
		processors.add(tri);
		assertTrue(tri.pollQuery());
		assertEquals(230.1, live(tri).getGridVoltageR(), 0.001);
		assertFalse(live(tri).isHasLoad());
	}

	@Test
	public void aCardListingOnlyTheCurrentBoundsAndNoOutputModeIsServedWithTheWholeRange() throws Exception {
		// The added lines give only the two current bounds in .1.2.3.20.0 and an empty value for
		// .1.2.11.9.0.
		int port = freePort();
		// with the equalisation settings that P30SNMPProcessor reads too
		card(port, port, ".1.2.3.20.0 s 010 060", ".1.2.11.9.0 s", ".1.2.14.73.0 i 60", ".1.2.14.74.0 i 30",
				".1.2.14.76.0 i 5840", ".1.2.14.78.0 i 120");
		AbstractSNMPProcessor processor = serve(port);
		// a 5 kVA unit of machine type 11 takes the fixed steps of 10 A up to 180 A
		assertEquals(180, ((ConfigData) processor.getBeanBag().getBean("configdata")).getMaxMaxChargeCurrent(), 0.001);
		P30PlusDuo protocol = new P30PlusDuo();
		protocol.serialNo = SERIAL;
		AbstractSNMPProcessor p30 = new P30SNMPProcessor(new SNMPHandler("127.0.0.1", port, new SNMPConfig()), protocol);
		processors.add(p30);
		// A P30SNMPProcessor on the same card must read its config data as well.
		assertTrue(p30.queryConfigData());
	}

	@Test
	public void aCardThatStopsAnsweringClosesItsProcessorAtItsNextPoll() throws Exception {
		int port = freePort();
		card(port, port);
		P30PlusDuo protocol = new P30PlusDuo();
		protocol.serialNo = SERIAL;
		AbstractSNMPProcessor processor = new P30PlusDuoSNMPProcessor(new SNMPHandler("127.0.0.1", port, new SNMPConfig()), protocol);
		// The processor is registered by hand so its removal on close can be checked.
		GlobalProcessors.addProcessor(processor.processorKey(), processor);
		assertTrue(processor.pollQuery());
		cards.remove(0).stop();
		// Once the agent has stopped, the next poll returns false, closes the processor and
		// unregisters it.
		assertFalse(processor.pollQuery());
		assertTrue(processor.isClosed());
		assertEquals(null, GlobalProcessors.getProcessorByDeviceName(processor.processorKey()));
	}
}
