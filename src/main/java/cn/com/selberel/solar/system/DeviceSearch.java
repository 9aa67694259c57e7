package cn.com.selberel.solar.system;

import cn.com.selberel.solar.communicate.ComHandler;
import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.communicate.USBHandler;
import cn.com.selberel.solar.comusbprocessor.P301TO3KWComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P304TO5KWComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P305KKSIIFeedGridComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P30EPSComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P30KINGComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P30MKS0LV32TO34ComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P30PlusDuoComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P30PlusTriComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P30VMIIIFeedGridComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P30VPComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P41ComUSBProcessor;
import cn.com.selberel.solar.dao.ModbusDao;
import cn.com.selberel.solar.dao.SnmpMgrDao;
import cn.com.selberel.solar.data.bean.ModbusSet;
import cn.com.selberel.solar.modbusprocessor.P301TO3KWModbusProcessor;
import cn.com.selberel.solar.modbusprocessor.P304TO5KWModbusProcessor;
import cn.com.selberel.solar.modbusprocessor.P30EPSModbusProcessor;
import cn.com.selberel.solar.modbusprocessor.P30ModbusProcessor;
import cn.com.selberel.solar.modbusprocessor.P30VModbusProcessor;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P301TO3KW;
import cn.com.selberel.solar.protocol.P304TO5KW;
import cn.com.selberel.solar.protocol.P305KKSIIFeedGrid;
import cn.com.selberel.solar.protocol.P30EPS;
import cn.com.selberel.solar.protocol.P30EPSM5K;
import cn.com.selberel.solar.protocol.P30KING;
import cn.com.selberel.solar.protocol.P30LY;
import cn.com.selberel.solar.protocol.P30MKS0LV32TO34;
import cn.com.selberel.solar.protocol.P30Paral;
import cn.com.selberel.solar.protocol.P30PlusDuo;
import cn.com.selberel.solar.protocol.P30PlusTri;
import cn.com.selberel.solar.protocol.P30V;
import cn.com.selberel.solar.protocol.P30VMIIIFeedGrid;
import cn.com.selberel.solar.protocol.P41;
import cn.com.selberel.solar.snmpprocessor.AbstractSNMPProcessor;
import cn.com.selberel.solar.snmpprocessor.P301TO3KWSNMPProcessor;
import cn.com.selberel.solar.snmpprocessor.P304TO5KWSNMPProcessor;
import cn.com.selberel.solar.snmpprocessor.P30PlusDuoSNMPProcessor;
import cn.com.selberel.solar.snmpprocessor.P30PlusTriSNMPProcessor;
import cn.com.selberel.solar.snmpprocessor.P30SNMPProcessor;

import gnu.io.CommPortIdentifier;

import usb.IUSBComm;
import usb.MacUSBRemote;
import usb.USBCommEx;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The device search: every INTERVAL it looks for devices no processor serves yet, builds a handler
 * for each, tries the protocols on it (most specific first, fresh instances), and for a match
 * builds the protocol's processor, reads the device's machine info, configuration and capability,
 * registers the processor in GlobalProcessors, starts its poll thread and refreshes the device
 * tree. A processor that closes closes its handler, so the next pass finds the device again.
 */
public class DeviceSearch extends Thread {

	private static final Logger LOG = Logger.getLogger(DeviceSearch.class);

	/** Pause between two searches, in ms. */
	public static final long INTERVAL = 5000;

	private static DeviceSearch instance;

	/** The card addresses being tried now. */
	private static final Set<String> SNMP_TRYING = Collections.synchronizedSet(new HashSet<String>());

	private volatile boolean running = true;
	private IUSBComm usb;

	DeviceSearch() {
		super("DeviceSearch");
		setDaemon(true);
	}

	/** Starts the search thread (once). */
	public static synchronized DeviceSearch startSearch() {
		if (instance == null) {
			instance = new DeviceSearch();
			instance.start();
		}
		return instance;
	}

	/** Stops the search and closes every processor with its handler (the program's exit). */
	public static void stopAll() {
		synchronized (DeviceSearch.class) {
			if (instance != null) {
				instance.running = false;
				instance.interrupt();
			}
		}
		for (AbstractProcessor processor : GlobalProcessors.getProcessors()) {
			if (processor != null) {
				processor.close();
			}
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				searchOnce();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/** One pass over every kind of link; the Modbus settings are read once for it. */
	public void searchOnce() {
		List<ModbusSet> modbusSets = new ModbusDao().queryModbusSets();
		searchComPorts(modbusSets);
		searchUSBDevices();
		searchModbusDevices(modbusSets);
		searchSNMPCards();
	}

	/**
	 * Every serial port that no processor serves and that is not saved for Modbus gets a COM
	 * handler; a port where nothing answers QPI is not tried with every protocol.
	 */
	protected void searchComPorts(List<ModbusSet> modbusSets) {
		Set<String> modbusPorts = new HashSet<String>();
		for (ModbusSet set : modbusSets) {
			modbusPorts.add(set.getPortName());
		}
		Enumeration<?> ids = CommPortIdentifier.getPortIdentifiers();
		while (ids.hasMoreElements() && running) {
			CommPortIdentifier id = (CommPortIdentifier) ids.nextElement();
			String port = id.getName();
			if (id.getPortType() != CommPortIdentifier.PORT_SERIAL || modbusPorts.contains(port) || isServed(port)) {
				continue;
			}
			ComHandler handler;
			try {
				handler = new ComHandler(port);
			} catch (Exception e) {
				LOG.debug("port " + port + ": " + e);
				continue;
			}
			if (handler.excuteCommand("QPI", true).equals("") || serve(handler) == null) {
				handler.close();
			}
		}
	}

	/**
	 * Every USB inverter (IUSBComm.findUSBDevices(): USBCommEx, or the helper program on macOS) that no
	 * processor serves gets a USB handler.
	 */
	protected void searchUSBDevices() {
		if (usb == null) {
			usb = System.getProperty("os.name", "").toLowerCase().startsWith("mac") ? new MacUSBRemote() : new USBCommEx();
		}
		String ids = usb.findUSBDevices();
		for (String id : ids == null ? new String[0] : ids.split("#")) {
			if (id.trim().length() == 0 || isServed(id) || !running) {
				continue;
			}
			USBHandler handler = new USBHandler(usb, id);
			if (handler.excuteCommand("QPI", true).equals("") || serve(handler) == null) {
				handler.close();
			}
		}
	}

	/**
	 * Every device id of every port saved in the Modbus settings (ModbusDao) that no processor
	 * serves gets a ModbusHandler (the ids of a port share its line); an id where no unit gives its
	 * serial is not tried with every protocol.
	 */
	protected void searchModbusDevices(List<ModbusSet> modbusSets) {
		for (ModbusSet set : modbusSets) {
			for (ModbusHandler handler : ModbusHandler.forModbusSet(set)) {
				if (!running) {
					return;
				}
				if (isServed(handler.getDeviceName())) {
					continue;
				}
				if (handler.getSerialNo().equals("") || serve(handler) == null) {
					handler.close();
				}
			}
		}
	}

	/**
	 * Every SNMP card address (snmpAddresses()) that no processor serves is tried on a thread of its
	 * own (a card that does not answer takes a while and holds up no other device).
	 */
	protected void searchSNMPCards() {
		for (String ip : snmpAddresses()) {
			trySNMPCard(ip);
		}
	}

	private static void trySNMPCard(final String ip) {
		if (isServed(ip) || !SNMP_TRYING.add(ip)) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					serveSNMPCard(ip);
				} finally {
					SNMP_TRYING.remove(ip);
				}
			}
		}, "SNMP card " + ip);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The SNMP card addresses: the full IPs of the upsTreeIpAddress setting and, for a prefix of
	 * three numbers, the cards the card manager found there (SnmpMgrDao.qryips()); every card it
	 * found when the setting is empty (its scan then covers this computer's network).
	 */
	public static Set<String> snmpAddresses() {
		Set<String> ips = new TreeSet<String>();
		List<String> found = new SnmpMgrDao().qryips();
		String setting = GlobalVariables.globalConfig.getUpsTreeIpAddress().trim();
		if (setting.length() == 0) {
			ips.addAll(found);
		}
		for (String entry : setting.split(";")) {
			entry = entry.trim();
			if (entry.split("\\.").length == 4) {
				ips.add(entry);
			} else if (entry.length() > 0) {
				for (String ip : found) {
					if (ip.startsWith(entry + ".")) {
						ips.add(ip);
					}
				}
			}
		}
		return ips;
	}

	/**
	 * Serves the card at the address through its agent (the snmpPort setting, v2c or v3 from the
	 * settings); a card whose agent does not answer is not tried with every protocol.
	 */
	public static AbstractProcessor serveSNMPCard(String ip) {
		SNMPHandler handler = new SNMPHandler(ip, Integer.parseInt(GlobalVariables.globalConfig.getSnmpPort().trim()),
				GlobalVariables.globalConfig.getSNMPConfig());
		AbstractProcessor processor = null;
		if (!handler.get(".1.2.1.2").equals("")) {
			processor = serve(handler);
		}
		if (processor == null) {
			handler.close();
		}
		return processor;
	}

	/** "updateUPS#add#<ip>": serves the cards of the address (an IP or a prefix) that are not served yet. */
	public static void addSNMPCards(String address) {
		for (String ip : snmpAddresses()) {
			if ((ip + ".").startsWith(address + ".")) {
				trySNMPCard(ip);
			}
		}
	}

	/** "updateUPS#del#<ip>": closes the processors of the cards at the address (an IP or a prefix). */
	public static void removeSNMPCards(String address) {
		for (AbstractProcessor processor : GlobalProcessors.getProcessors()) {
			if (processor instanceof AbstractSNMPProcessor && (processor.getDeviceName() + ".").startsWith(address + ".")) {
				processor.close();
			}
		}
	}

	/** A registered processor serves the device name (port, USB id ...); a closing one leaves the registry after its handler is closed. */
	public static boolean isServed(String deviceName) {
		for (AbstractProcessor processor : GlobalProcessors.getProcessors()) {
			if (processor != null && deviceName.equals(processor.getDeviceName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches the device on the handler and sets its processor going; null when no protocol or
	 * processor fits (the caller then closes the handler).
	 */
	public static AbstractProcessor serve(ICommunicateDevice handler) {
		IProtocol protocol = match(handler);
		if (protocol == null) {
			return null;
		}
		AbstractProcessor processor = createProcessor(handler, protocol);
		if (processor == null) {
			return null;
		}
		protocol.setDelayChanging(true);
		processor.queryMachineInfo();
		processor.queryConfigData();
		processor.queryCapability();
		GlobalProcessors.addProcessor(processor.processorKey(), processor);
		// the protocols' descriptions and FaultHandler read the selected device: the first one found
		if (GlobalProcessors.getCurrentProcessor() == null) {
			GlobalProcessors.setCurrentProcessor(processor);
		}
		processor.saveDevice();
		LOG.info("device " + processor.processorKey() + " served as " + protocol.getProtocolID());
		processor.startPolling();
		return processor;
	}

	/** The first protocol, most specific first, that accepts the device; null for none. */
	public static IProtocol match(Object handler) {
		IProtocol[] order = { new P41(), new P30PlusTri(), new P30PlusDuo(), new P30EPS(), new P30EPSM5K(),
				new P305KKSIIFeedGrid(), new P30VMIIIFeedGrid(), new P30KING(), new P30MKS0LV32TO34(), new P30LY(),
				new P30V(), new P304TO5KW(), new P301TO3KW(), new P30Paral() };
		if (handler instanceof ModbusHandler) {
			// P30V takes any P30 unit over Modbus, so the 4-5 kW, 1-3 kW and EPS units go first
			order = new IProtocol[] { new P304TO5KW(), new P301TO3KW(), new P30EPS(), new P30V() };
		}
		for (IProtocol protocol : order) {
			try {
				if (protocol.matchProtocol(handler)) {
					return protocol;
				}
			} catch (Exception e) {
				LOG.debug(protocol.getProtocolID() + ": " + e);
			}
		}
		return null;
	}

	/** The processor of the protocol for the kind of link. */
	public static AbstractProcessor createProcessor(ICommunicateDevice handler, IProtocol protocol) {
		if (handler instanceof IComUSBHandler) {
			return createComUSBProcessor(handler, protocol);
		} else if (handler instanceof ModbusHandler) {
			return createModbusProcessor((ModbusHandler) handler, protocol);
		} else if (handler instanceof SNMPHandler) {
			return createSNMPProcessor((SNMPHandler) handler, protocol);
		}
		return null;
	}

	private static AbstractProcessor createModbusProcessor(ModbusHandler handler, IProtocol protocol) {
		String id = protocol.getProtocolID();
		if (id.equals("P304TO5KW")) {
			return new P304TO5KWModbusProcessor(handler, protocol);
		} else if (id.equals("P301TO3KW")) {
			return new P301TO3KWModbusProcessor(handler, protocol);
		} else if (id.equals("P30EPS")) {
			return new P30EPSModbusProcessor(handler, protocol);
		} else if (id.equals("P30V")) {
			return new P30VModbusProcessor(handler, protocol);
		}
		return new P30ModbusProcessor(handler, protocol);
	}

	private static AbstractProcessor createSNMPProcessor(SNMPHandler handler, IProtocol protocol) {
		String id = protocol.getProtocolID();
		if (id.equals("P301TO3KW")) {
			return new P301TO3KWSNMPProcessor(handler, protocol);
		} else if (id.equals("P304TO5KW")) {
			return new P304TO5KWSNMPProcessor(handler, protocol);
		} else if (id.equals("P30PLUSDUO")) {
			return new P30PlusDuoSNMPProcessor(handler, protocol);
		} else if (id.equals("P30PLUSTRI")) {
			return new P30PlusTriSNMPProcessor(handler, protocol);
		}
		return new P30SNMPProcessor(handler, protocol);
	}

	private static AbstractProcessor createComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
		String id = protocol.getProtocolID();
		if (id.equals("P41")) {
			return new P41ComUSBProcessor(handler, protocol);
		} else if (id.equals("P30PLUSTRI")) {
			return new P30PlusTriComUSBProcessor(handler, protocol);
		} else if (id.equals("P30PLUSDUO")) {
			return new P30PlusDuoComUSBProcessor(handler, protocol);
		} else if (id.equals("P30EPS")) {
			return new P30EPSComUSBProcessor(handler, protocol);
		} else if (id.equals("P305KKSIIGrid")) {
			return new P305KKSIIFeedGridComUSBProcessor(handler, protocol);
		} else if (id.equals("P30VMIIIGrid")) {
			return new P30VMIIIFeedGridComUSBProcessor(handler, protocol);
		} else if (id.equals("P30KING")) {
			return new P30KINGComUSBProcessor(handler, protocol);
		} else if (id.equals("P30MKS0LV32TO34")) {
			return new P30MKS0LV32TO34ComUSBProcessor(handler, protocol);
		} else if (id.equals("P30V")) {
			return new P30VPComUSBProcessor(handler, protocol);
		} else if (id.equals("P304TO5KW") || id.equals("P30EPSM5K") || id.equals("P30PARAL")) {
			return new P304TO5KWComUSBProcessor(handler, protocol);
		} else if (id.equals("P301TO3KW") || id.equals("P30LY")) {
			return new P301TO3KWComUSBProcessor(handler, protocol);
		}
		return null;
	}
}
