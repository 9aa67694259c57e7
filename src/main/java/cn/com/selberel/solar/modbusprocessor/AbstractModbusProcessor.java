package cn.com.selberel.solar.modbusprocessor;

import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;

import net.wimpi.modbus.procimg.Register;

/**
 * Base of the processors that poll a unit over Modbus RTU.
 */
public abstract class AbstractModbusProcessor extends AbstractProcessor {

	public AbstractModbusProcessor(ModbusHandler handler, IProtocol protocol) {
		super(handler, protocol);
	}

	@Override
	public ModbusHandler getHandler() {
		return (ModbusHandler) super.getHandler();
	}

	/**
	 * Joins two 16-bit registers into one unsigned value, the first register being the high word
	 * (the usual Modbus order): 0x0000 and 0x1388 give 5000.
	 */
	public static long convert2Regiters(Register high, Register low) {
		return ((long) high.getValue() << 16) | low.getValue();
	}
}
