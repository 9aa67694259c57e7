/*
 * Keeps the parent processor's polling and swaps in a different control module when it is built.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.control.P30ComUSBControlModule;
import cn.com.selberel.solar.protocol.IProtocol;

public class P30MKS0LV32TO34ComUSBProcessor  extends P30KINGComUSBProcessor{

	public P30MKS0LV32TO34ComUSBProcessor(ICommunicateDevice handler,
			IProtocol protocol) {
		super(handler, protocol);
		
	}
	    /**
	     * 初始化控制模块代码块，子类可覆盖本方法
	     */
	    @Override
	    protected void initControlModule() 
	    {
	        // Commands for this model go through a P30ComUSBControlModule built on whatever
	        // getHandler() returns at this point.
	        _control =  new P30ComUSBControlModule(getHandler());
	    }
}
