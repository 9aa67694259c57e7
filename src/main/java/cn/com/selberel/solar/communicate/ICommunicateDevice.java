package cn.com.selberel.solar.communicate;

import cn.com.selberel.solar.processor.AbstractProcessor;

/**
 * A link to one device (COM port, USB id, Modbus id or SNMP card) that a processor polls.
 */
public interface ICommunicateDevice {

	String getDeviceName();

	void close();

	void setNotifyProcess(AbstractProcessor process);
}
