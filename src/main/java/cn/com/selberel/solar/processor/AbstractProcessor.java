package cn.com.selberel.solar.processor;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.comusbprocessor.ParallSubProcessor;
import cn.com.selberel.solar.control.AbstractControlModule;
import cn.com.selberel.solar.dao.DeviceDao;
import cn.com.selberel.solar.dao.HistoryDataDao;
import cn.com.selberel.solar.dao.IDao;
import cn.com.selberel.solar.data.bean.DeviceBean;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base of every processor: it serves one device found on a handler with the protocol that matched
 * it, keeps that device's beans in its bean bag, sends settings through its control module and
 * polls the device on its own thread until close().
 */
public abstract class AbstractProcessor {

	private static final Logger LOG = Logger.getLogger(AbstractProcessor.class);

	/** Pause between two poll cycles, in ms. */
	public static final long POLL_INTERVAL = 2000;

	/** How often the poll thread writes a history record, in ms, while no settings are loaded. */
	public static final long HISTORY_INTERVAL = 5 * 60 * 1000;

	private ICommunicateDevice _handler;
	protected IProtocol _protocol;
	protected BeanBag _beanbag;
	protected AbstractControlModule _control;

	/** 0 single unit, 1 parallel master, 2 a unit polled through its master (status polling skipped). */
	protected int _paralleltype = 0;
	/** The number of parallel slots to scan (QPIRI field 18). */
	protected int _parallelnum = 0;
	protected int _outputmode = 0;

	/** The other units of a parallel system, by serial. */
	protected Map<String, ParallSubProcessor> subMap = new HashMap<String, ParallSubProcessor>();

	/** The device reports a fault (QPIWS bit 1). */
	protected boolean hasFault = false;

	/** Failed status polls in a row. */
	protected int reconnectTimes = 0;

	private String _deviceName;
	private String _serialNo;
	private int _parallKey = 0;
	private volatile String _key;

	private volatile boolean _closed = false;
	private Thread _pollThread;

	/**
	 * The handler and protocol are stored before the init methods run, because their overrides
	 * read getHandler(), getProtocol() and getBeanBag(). The serial is the one the protocol read
	 * when it matched the device.
	 */
	public AbstractProcessor(ICommunicateDevice handler, IProtocol protocol) {
		_handler = handler;
		_protocol = protocol;
		if (handler != null) {
			_deviceName = handler.getDeviceName();
		}
		if (protocol != null) {
			_serialNo = protocol.getSerialNo();
		}
		initBeanBag();
		initControlModule();
		initProtocol();
		if (handler != null) {
			handler.setNotifyProcess(this);
		}
	}

	public ICommunicateDevice getHandler() {
		return _handler;
	}

	public IProtocol getProtocol() {
		return _protocol;
	}

	public BeanBag getBeanBag() {
		return _beanbag;
	}

	protected abstract void initBeanBag();

	protected abstract void initControlModule();

	/**
	 * Fills the bag's "protocolinfo" bean from the protocol.
	 */
	public abstract void initProtocol();

	public abstract boolean pollQuery();

	public abstract boolean pollQueryStatus();

	public abstract boolean queryMachineInfo();

	public abstract boolean queryConfigData();

	public abstract boolean queryCapability();

	public abstract boolean queryDefaultData();

	public abstract void querySelfTestResult();

	public abstract boolean supportSelfTest();

	/** The port, USB id, Modbus port/id or card IP of the device. */
	public String getDeviceName() {
		return _deviceName;
	}

	public void setDeviceName(String deviceName) {
		_deviceName = deviceName;
	}

	public String getSerialNo() {
		return _serialNo;
	}

	public void setSerialNo(String serialNo) {
		_serialNo = serialNo;
	}

	/** The unit's slot in a parallel system (0 for a single unit). */
	public int getParallKey() {
		return _parallKey;
	}

	public void setParallKey(int parallKey) {
		_parallKey = parallKey;
	}

	public void setOutputMode(int outputmode) {
		_outputmode = outputmode;
	}

	/**
	 * The key the processor is registered under and the device tree shows:
	 * deviceName_serial_parallKey (the tree takes the second part as the serial). It is made at the
	 * first call and kept until reGenProcesorKey(), so a caller can read the old key after
	 * setParallKey.
	 */
	public String processorKey() {
		if (_key == null) {
			_key = makeKey(getDeviceName());
		}
		return _key;
	}

	/** Makes the key again from the present name, serial and slot, and returns it. */
	public String reGenProcesorKey() {
		_key = makeKey(getDeviceName());
		return _key;
	}

	/**
	 * The tree's name of a unit with an alias: the alias in place of the device name, so that the
	 * tree's rename and restore still find the serial as the second part.
	 */
	public String processorKeyAlias(String alias) {
		return makeKey(alias);
	}

	private String makeKey(String name) {
		return name + "_" + getSerialNo() + "_" + getParallKey();
	}

	/** Runs a setter of the control module by name (see AbstractControlModule.execute). */
	public boolean executeControl(String method, Object[] args) {
		if (_control == null) {
			return false;
		}
		return _control.execute(method, args);
	}

	public AbstractControlModule getControlModule() {
		return _control;
	}

	/** A 4 to 5.2 kVA rating. */
	public boolean is4to5k(double VA) {
		return P30.is4to5k(VA);
	}

	/** Stores the unit in the device table (its alias, if any, stays). */
	public void saveDevice() {
		DeviceBean device = new DeviceBean();
		device.setProdid(_protocol.getProtocolID());
		device.setSerialno(getSerialNo());
		device.setMpptnumber(_protocol.getMpptTrackNumber());
		device.setModetype(_protocol.getMachineType());
		device.setParallel(_paralleltype);
		new DeviceDao().saveDevice(device);
	}

	/**
	 * Starts the poll thread: pollQuery and pollQueryStatus, then a pause of POLL_INTERVAL, until
	 * close() (a cycle under way is finished).
	 */
	public synchronized void startPolling() {
		if (_pollThread != null || _closed) {
			return;
		}
		_pollThread = new Thread(new Runnable() {
			public void run() {
				long lastHistory = System.currentTimeMillis();
				while (!_closed) {
					try {
						pollQuery();
						if (!_closed) {
							pollQueryStatus();
						}
						logWorkInfo();
						if (!_closed && System.currentTimeMillis() - lastHistory >= historyInterval()) {
							lastHistory = System.currentTimeMillis();
							writeHistory();
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					synchronized (AbstractProcessor.this) {
						try {
							if (!_closed) {
								AbstractProcessor.this.wait(POLL_INTERVAL);
							}
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
		}, "poll " + processorKey());
		_pollThread.setDaemon(true);
		_pollThread.start();
	}

	/** The globalConfig historyInterval (seconds) in ms. */
	protected long historyInterval() {
		return GlobalVariables.globalConfig == null ? HISTORY_INTERVAL : GlobalVariables.globalConfig.getHistoryInterval() * 1000;
	}

	/** A debug log line (tray "Debug") with the main live values the poll read. */
	private void logWorkInfo() {
		if (!LOG.isDebugEnabled()) {
			return;
		}
		WorkInfo w = (WorkInfo) getBeanBag().getBean("workinfo");
		LOG.debug(processorKey() + " " + w.getProdid() + " " + w.getWorkMode() + ": grid " + w.getGridVoltageR() + " V "
				+ w.getGridFrequency() + " Hz, output " + w.getAcOutputVoltageR() + " V " + w.getAcOutputActivePower()
				+ " W " + w.getOutputLoadPercent() + " %, battery " + w.getPBatteryVoltage() + " V "
				+ w.getBatteryCapacity() + " %, PV1 " + w.getPvInputVoltage1() + " V, warnings " + w.getWarnings());
	}

	/**
	 * The history record of the poll thread, every historyInterval(): the live readings of this
	 * unit and of its parallel units, each stored once per reading time.
	 */
	protected void writeHistory() {
		IDao dao = new HistoryDataDao();
		dao.setBeanBag(getBeanBag());
		dao.writeRecords();
		for (ParallSubProcessor sub : subMap.values()) {
			dao.setBeanBag(sub.getBeanBag());
			dao.writeRecords();
		}
	}

	public boolean isClosed() {
		return _closed;
	}

	/**
	 * Ends the processor: stops its poll thread, closes its parallel units, closes the handler and
	 * leaves the registry (so the device search finds the device again) and refreshes the tree.
	 */
	public void close() {
		synchronized (this) {
			if (_closed) {
				return;
			}
			_closed = true;
			notifyAll();
		}
		for (ParallSubProcessor sub : new ArrayList<ParallSubProcessor>(subMap.values())) {
			sub.close();
		}
		subMap.clear();
		// the handler is closed first: while the processor is registered the search leaves its port alone
		closeHandler();
		GlobalProcessors.removeProcessor(processorKey());
		if (GlobalProcessors.getCurrentProcessor() == this) {
			List<String> keys = GlobalProcessors.getProcessorKeys();
			GlobalProcessors.setCurrentProcessor(keys.isEmpty() ? null : GlobalProcessors.getProcessorByDeviceName(keys.get(0)));
		}
	}

	/** A parallel unit shares its master's handler and leaves it open. */
	protected void closeHandler() {
		if (_handler != null) {
			_handler.close();
		}
	}
}
