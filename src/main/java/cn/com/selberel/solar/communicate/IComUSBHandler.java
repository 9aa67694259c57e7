/*
 * Declares queries for a device's identity, its MPPT track count and two feature flags, two
 * command calls that each return a String, and close. Implementations decide how each one works.
 */
package cn.com.selberel.solar.communicate;

public interface IComUSBHandler {
	
	public abstract int getMpptTrackNumber();

	public abstract String getSerialNo();

	public abstract String getModeType();

	public abstract boolean isSupportQCTH();//是否支持QCTH
	
	public abstract boolean isSupportQPPS();//是否支持QPPS
	
	
	abstract public String getDeviceModel();

	public abstract String getDeviceName();

	public abstract void close();

	public abstract String excuteSimpleCommand(String cmd);

	public abstract String excuteCommand(String cmd, boolean isTest);

}
