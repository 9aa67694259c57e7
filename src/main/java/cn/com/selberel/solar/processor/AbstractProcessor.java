package cn.com.selberel.solar.processor;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.protocol.IProtocol;

/**
 * Base of every processor: it serves one device found on a handler with the protocol that matched
 * it, and keeps that device's beans in its bean bag.
 *
 * So far it holds what the protocols read (getProtocol, getBeanBag) and the methods every processor
 * overrides; the monitoring issues add the polling life cycle (close, keys, parallel state).
 */
public abstract class AbstractProcessor {

	private ICommunicateDevice _handler;
	protected IProtocol _protocol;
	protected BeanBag _beanbag;

	/**
	 * The handler and protocol are stored before the init methods run, because their overrides
	 * read getHandler(), getProtocol() and getBeanBag().
	 */
	public AbstractProcessor(ICommunicateDevice handler, IProtocol protocol) {
		_handler = handler;
		_protocol = protocol;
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
}
