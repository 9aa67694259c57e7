/*
 * Reuses the parent processor unchanged: the constructor only passes the handler and protocol to
 * the superclass.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.protocol.IProtocol;

/**
 * 
 * EPS 机型的处理
 */
public class P30EPSComUSBProcessor extends P304TO5KWComUSBProcessor {

	public P30EPSComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
		super(handler, protocol);
	}
}
