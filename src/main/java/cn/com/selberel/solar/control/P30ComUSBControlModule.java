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
}
