package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.data.bean.ProtocolInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;

/**
 * One other unit of a parallel system. Its master reads it on the master's handler (QPGSn) and
 * fills its own bean bag; it has no poll thread, shares the master's handler, protocol and control
 * module, and leaves the handler open when it closes.
 */
public class ParallSubProcessor extends AbstractProcessor {

	private final AbstractProcessor _parent;

	/**
	 * The handler is not passed up, so the master stays the one the handler notifies.
	 */
	public ParallSubProcessor(AbstractProcessor parent, BeanBag beanBag) {
		super(null, parent.getProtocol());
		_parent = parent;
		_beanbag = beanBag;
		_control = parent.getControlModule();
		_paralleltype = 2;
		setDeviceName(parent.getDeviceName());
		initProtocol();
	}

	public AbstractProcessor getParent() {
		return _parent;
	}

	@Override
	public ICommunicateDevice getHandler() {
		return _parent == null ? null : _parent.getHandler();
	}

	/** The bag comes from the constructor. */
	@Override
	protected void initBeanBag() {
	}

	/** The master's module is taken in the constructor. */
	@Override
	protected void initControlModule() {
	}

	@Override
	public void initProtocol() {
		if (_beanbag == null) {
			return;
		}
		ProtocolInfo info = (ProtocolInfo) _beanbag.getBean("protocolinfo");
		info.setProdid(_protocol.getProtocolID());
		info.setSerialno(getSerialNo());
		info.setBaseInfo(_protocol.getBaseInfo());
		info.setProductInfo(_protocol.getProductInfo());
		info.setRatingInfo(_protocol.getRatingInfo());
		info.setMoreInfo(_protocol.getMoreInfo());
	}

	/** The master's poll reads this unit. */
	@Override
	public boolean pollQuery() {
		return true;
	}

	@Override
	public boolean pollQueryStatus() {
		return true;
	}

	@Override
	public boolean queryMachineInfo() {
		return _parent.queryMachineInfo();
	}

	@Override
	public boolean queryConfigData() {
		return _parent.queryConfigData();
	}

	@Override
	public boolean queryCapability() {
		return _parent.queryCapability();
	}

	@Override
	public boolean queryDefaultData() {
		return _parent.queryDefaultData();
	}

	@Override
	public void querySelfTestResult() {
	}

	@Override
	public boolean supportSelfTest() {
		return false;
	}

	/** Never polled on its own thread. */
	@Override
	public void startPolling() {
	}

	/** The handler is the master's. */
	@Override
	protected void closeHandler() {
	}
}
