package cn.com.selberel.solar.control;

/**
 * The settings of a PI30 unit over COM/USB. They are the PI41 unit's commands (P41ComUSBControlModule:
 * cmd+param sent through the IComUSBHandler, resent while "(NAK", success only on "(ACK"), so this
 * module is that one under the name the PI30 processors use; the KING and PlusDuo modules change
 * the commands their units take otherwise.
 */
public class P30ComUSBControlModule extends P41ComUSBControlModule {

	public P30ComUSBControlModule(Object handler) {
		super(handler);
	}

	/**
	 * The battery's maximum discharge current in A (the P305KKSIIFeedGrid setting): PBATMAXDISC
	 * and the current as three digits, as MCHGC.
	 */
	public boolean setMaxDischargeCurrent(int value) {
		boolean result = true;
		try {
			result = excuteCommand("PBATMAXDISC", String.format("%03d", value));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
