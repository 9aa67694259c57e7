/*
 * Inherits every polling, control and parallel step of the 4 to 5 kW processor; only its
 * constructor is declared here.
 */
package cn.com.selberel.solar.modbusprocessor;

import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.protocol.IProtocol;

public class P30EPSModbusProcessor extends P304TO5KWModbusProcessor {
	public P30EPSModbusProcessor(ModbusHandler handler, IProtocol protocol) {
		super(handler, protocol);
	}

}
