/*
 * Writes an output mode to Modbus register 1481 while holding GlobalVariables.fairLock, then
 * verifies it by reading the register back. It returns true once the value read matches, and false
 * on mismatch or on any exception.
 */
package cn.com.selberel.solar.control;

import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.system.GlobalVariables;

import net.wimpi.modbus.procimg.Register;

public class P304TO5KWModbusControlModule extends P30ModbusControlModule {

    public P304TO5KWModbusControlModule(Object handler) {
        super(handler);
    }

    @Override
    public boolean setOutputMode(int protCode, int outputMode) {
	    System.out.println("在1481里写值");
        boolean result = true;
        try {
						GlobalVariables.fairLock.lock();
            this.excuteCommand(1481, outputMode);
            // The wait totals six seconds, plus up to three one-second pauses because a pause
            // follows every failed read. The call can therefore block for about nine seconds while
            // holding fairLock.
            Thread.sleep(6000);
            for (int i = 0; i < 3; i++) {
                Register[] query = ((ModbusHandler) getHandler()).readMultipleRegisters(1481, 1);
                result = outputMode == query[0].getValue();
                System.out.println("mode=" + outputMode);
	            System.out.println("query[0].getValue()=" + query[0].getValue());
                if (result) {
                    break;
                }
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }finally {
					// The unlock sits in finally so the lock is released even after an exception.
					GlobalVariables.fairLock.unlock();
				}
        return result;
    }

}
