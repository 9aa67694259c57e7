package cn.com.selberel.solar.data.bean;

/**
 * The Modbus settings of one serial port: the device (slave) ids polled on it, written "3,7,"
 * (a comma after each id), and the line settings. Parity is 0 NONE, 1 ODD, 2 EVEN.
 */
public class ModbusSet {

	private String portName;
	private String deviceIds = "";
	private int baudrate = 19200;
	private int dataBit = 8;
	private int stopBit = 1;
	private int parity = 0;

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String deviceIds) {
		this.deviceIds = deviceIds;
	}

	public int getBaudrate() {
		return baudrate;
	}

	public void setBaudrate(int baudrate) {
		this.baudrate = baudrate;
	}

	public int getDataBit() {
		return dataBit;
	}

	public void setDataBit(int dataBit) {
		this.dataBit = dataBit;
	}

	public int getStopBit() {
		return stopBit;
	}

	public void setStopBit(int stopBit) {
		this.stopBit = stopBit;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		this.parity = parity;
	}
}
