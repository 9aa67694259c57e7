package cn.com.selberel.solar.communicate;

import cn.com.selberel.solar.processor.AbstractProcessor;

/**
 * What the COM and USB handlers share: the unit's identity queries over their own excuteCommand.
 */
public abstract class AbstractComUSBHandler implements ICommunicateDevice, IComUSBHandler {

	protected AbstractProcessor notifyProcesser;

	public String excuteSimpleCommand(String cmd) {
		return excuteCommand(cmd, true);
	}

	/** Asked of the unit each time (QID), so a unit swapped on the port shows; "" when none answers. */
	public String getSerialNo() {
		String qid = excuteCommand("QID", true);
		if (qid.length() < 2 || qid.equals("(NAK")) {
			return "";
		}
		return qid.substring(1).trim();
	}

	public String getDeviceModel() {
		String qmn = excuteCommand("QMN", true);
		return qmn.startsWith("(") && !qmn.equals("(NAK") ? qmn.substring(1) : "";
	}

	/** The machine type, QPIRI field 19. */
	public String getModeType() {
		String[] qpiri = excuteCommand("QPIRI", true).split(" ");
		return qpiri.length > 19 ? qpiri[19] : "";
	}

	/** 2 for a dual-MPPT type (11), 3 for a triple (20), else 1. */
	public int getMpptTrackNumber() {
		String type = getModeType();
		return type.equals("11") ? 2 : type.equals("20") ? 3 : 1;
	}

	public boolean isSupportQCTH() {
		return isAnswered("QCHT");
	}

	public boolean isSupportQPPS() {
		return isAnswered("QPPS");
	}

	private boolean isAnswered(String cmd) {
		String ret = excuteCommand(cmd, true);
		return ret.startsWith("(") && !ret.equals("(NAK");
	}

	@Override
	public void setNotifyProcess(AbstractProcessor process) {
		notifyProcesser = process;
	}
}
